/*
 * Binds one field of an HF file or query, named by a file name and a field name with an optional
 * [n] occurrence, and reads or writes its value. The constructors split and normalize that spec.
 * getSource and getRubrique turn the names into live objects on every call through the
 * WDHF_Contexte singleton. getPlaceholder, push and pull move values between that field and other
 * objects. getPath prefers a name set with setResolvedName and otherwise builds one through
 * buildQualifiedName; subclasses override it together with getLinkedSource, getTargetRubrique and
 * isComposite for linked lookups.
 */
package fr.pcsoft.wdjava.database.hf.liaison;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.binding.Binding;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.Rubrique;
import fr.pcsoft.wdjava.database.hf.Source;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

public class SimpleFieldLiaison implements FieldLiaison {

    /**
     * Returned by getPath in place of the built name; the setters that change the file or field
     * clear it.
     */
    protected String resolvedName;
    protected String fileName = null;
    protected String fieldName = null;
    /**
     * Index parsed from a [n] suffix; 0 means none was given.
     */
    private int occurrence = 0;
    /**
     * Reported by hasElements; it starts true and changes only through setHasElements, which
     * setFileName and setTargetField call.
     */
    private boolean exists = true;


    public SimpleFieldLiaison() {

    }

    /**
     * Two tokens give the file and field directly. A single token is treated as a field name and
     * resolved through WDIndirection, taking the file's logical name and the field's own name from
     * the result. If nothing matches, fieldName is set to null and fileName stays null.
     */
    public SimpleFieldLiaison(String name) {
        if (name != null) {
            String[] names = name.split("[\\.:]");
            if (names.length > 1) {
                fileName = StringUtils.normalizeName(StringUtils.cleanName(names[0]));
                parseFieldSpec(StringUtils.normalizeName(StringUtils.cleanName(names[1])));
            } else {
                parseFieldSpec(name);

                FieldDescription f = (FieldDescription) WDIndirection.get(fieldName, WDIndirection.RUBRIQUE);
                if (f != null) {
                    fileName = StringUtils.normalizeName(StringUtils.cleanName(f.getFichier().getNomLogiqueFichier()));
                    fieldName = StringUtils.normalizeName(StringUtils.cleanName(f.getNom()));
                } else {
                    fieldName = null;
                }
            }
        }
    }

    /**
     * Names are stored as given; only a [n] suffix is split off the field name.
     */
    public SimpleFieldLiaison(String fileName, String fieldName) {
        this.fileName = fileName;

        parseFieldSpec(fieldName);
    }


    // extrait l'indice éventuel entre crochets (ex : NOM[2])
    private void parseFieldSpec(String fieldName) {
        // Example: "NOM[2]" sets occurrence to NameResolver.parseInt("2") and fieldName to "NOM".
        // A bracket at index 0, or a name not ending in ']', is kept whole and occurrence is left
        // unchanged.
        int iPos = fieldName.indexOf('[');
        if (iPos > 0 && fieldName.endsWith("]")) {
            occurrence = NameResolver.parseInt(fieldName.substring(iPos + 1, fieldName.length() - 1));
            fieldName = fieldName.substring(0, iPos);
        }
        this.fieldName = fieldName;
    }

    @Override
    public boolean matchesPath(final String nomFichierLogique) {
        return matchesFileName(nomFichierLogique);
    }

    @Override
    public void push(final WDObjet dest) {
        // dest receives Binding.PLACEHOLDER when the field does not resolve.
        dest.setValeur(getPlaceholder());
    }

    @Override
    public WDObjet getPlaceholder() {
        Rubrique f = getRubrique();
        if (f == null) return Binding.PLACEHOLDER;
        // An explicit occurrence selects that element, an array field with no occurrence gives
        // element 1, and any other field gives its plain value.
        if (occurrence > 0 || f.isTableau()) {
            return ((WDObjet) f).get(occurrence > 0 ? occurrence : 1);
        } else {
            return ((WDObjet) f).getValeur();
        }
    }


    @Override
    public Rubrique getTargetRubrique() {
        return getRubrique();
    }

    @Override
    public String getTargetField() {
        return fieldName;
    }


    @Override
    public boolean hasElements() {
        return exists;
    }

    @Override
    public String getPath() {
        if (resolvedName != null) return resolvedName;
        return buildQualifiedName();
    }

    /**
     * Treats null, a null value, numeric zero and an empty string as empty; e.g. a numeric 0
     * returns true before its string form is checked. The linked subclasses use this to return an
     * empty string instead of the placeholder.
     */
    protected final boolean isEmptyValue(WDObjet value) {
        if (value == null || value.isValeurNull()) return true;

        if (value.isNumerique() && value.getInt() == 0) return true;

        if (value.getString().equals("")) return true;

        return false;
    }

    @Override
    public final Source getSource() {
        // A file with this name wins over a query of the same name; the method is final, so
        // subclasses always resolve the main source this way.
        FichierHF fichier = WDHF_Contexte.getInstance().getFichier(fileName);
        if (fichier != null) return fichier;

        RequeteHF requete = WDHF_Contexte.getInstance().getRequete(fileName);
        if (requete != null) return requete;

        return null;
    }

    @Override
    public void setTargetField(String fieldName) {
        this.fieldName = StringUtils.normalizeName(StringUtils.cleanName(fieldName));
        // Checks existence through getLinkedSource, which here is the main source, and casts it
        // without a null check.
        setHasElements(((FichierHF) getLinkedSource()).getRubriqueByName(this.fieldName) != null);
        this.resolvedName = null;
    }

    @Override
    public void setHasElements(boolean value) {
        this.exists = value;
    }


    @Override
    public Rubrique getRubrique() {
        FichierHF f = (FichierHF) getSource();
        if (f != null) return f.getRubriqueByName(fieldName);
        return null;
    }

    @Override
    public boolean isComposite() {
        return false;
    }

    public void setResolvedName(String name) {
        this.resolvedName = name;
    }


    @Override
    public void pull(final WDObjet src) {
        // Composite bindings ignore writes, since their value is read from another source.
        if (isComposite()) return;
        Rubrique f = getRubrique();
        if (f != null) {
            ((WDObjet) f).setValeur(src);
        }
    }


    @Override
    public void setFileName(String fileName) {
        this.fileName = StringUtils.normalizeName(StringUtils.cleanName(fileName));
        // hasElements then reflects whether the new name resolves to a file or query.
        setHasElements(getSource() != null);
        this.resolvedName = null;
    }

    @Override
    public final String getFileName() {
        return fileName;
    }


    protected String buildQualifiedName() {
        // Example: file "F1" and field "R1" give "F1.R1"; the occurrence is not included.
        return fileName + "." + fieldName;
    }

    /**
     * Subclasses override this to point at the source that holds their target field.
     */
    public Source getLinkedSource() {
        return getSource();
    }


    @Override
    public void release() {
        // occurrence and exists keep their values.
        fileName = null;
        fieldName = null;
        resolvedName = null;
    }


    @Override
    public boolean matchesFileName(final String nomFichierLogique) {
        // A null or empty name never matches; otherwise the file is looked up with
        // rechercherFichier, and a StringUtils.compare result of 0 between its logical name and
        // fileName counts as a match.
        if (nomFichierLogique == null || nomFichierLogique.equals("")) return false;
        final FichierHF f = WDHF_Contexte.getInstance().rechercherFichier(nomFichierLogique, false);
        return f != null && StringUtils.compare(f.getNomLogiqueFichier(), getFileName(), 20) == 0;
    }


    @Override
    public IWDParcours createTraversal(boolean sensInverse, String masqueRecherche, int indice, boolean contraindre) {
        final FichierHF fichier = (FichierHF) getSource();
        final FieldDescription rubrique = (FieldDescription) getRubrique();

        if (fichier != null && rubrique != null) {
            // A query that is not yet initialized is executed before the traversal is built.
            if (fichier.isRequete()) {
                RequeteHF req = (RequeteHF) fichier;
                if (!req.isInit()) {
                    req.executer("", 0, null, false);
                }
            }

            IWDParcours parcours;
            // An empty mask or an index of 0 or less gives a plain traversal over the field;
            // otherwise the mask and index are passed to pourTout as well.
            if (StringUtils.isEmpty(masqueRecherche) || indice <= 0) {
                parcours = WDParcoursFichier.pourTout(fichier, rubrique, sensInverse);
            } else {
                parcours = WDParcoursFichier.pourTout(fichier, rubrique, new WDChaine(masqueRecherche), indice, sensInverse);
            }

            if (contraindre) {
                ((WDParcoursFichier) parcours).contraindre();
            }
            return parcours;
        }
        // Returned when the file or field name does not resolve.
        return null;
    }
}
