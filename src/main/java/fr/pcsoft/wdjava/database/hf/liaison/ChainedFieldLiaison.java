/*
 * Resolves a value through two links in a row. The main field's value is searched on the link
 * field of a middle file or query. The target field of the matching middle record is then searched
 * on the link field of a third file or query, and that record's target field is the result. The
 * file and field names come in three triples: the first two are inherited from LinkedFieldLiaison
 * and the third is stored here. getLinkedSource and getTargetRubrique point at the third source,
 * getMiddleSource finds the middle one, and getPlaceholder saves and restores record positions
 * around both searches.
 */
package fr.pcsoft.wdjava.database.hf.liaison;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.Binding;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.Rubrique;
import fr.pcsoft.wdjava.database.hf.Source;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

public class ChainedFieldLiaison extends LinkedFieldLiaison {

    /**
     * Third link triple: the source name, the link field searched with the middle target's value,
     * and the field whose value is returned; each stays null until parsed or assigned.
     */
    protected String thirdFileName = null;
    protected String thirdFieldName = null;
    protected String thirdTargetFieldName = null;


    /**
     * Each argument is split on '.' or ':' and each token goes through cleanName then
     * normalizeName; e.g. "F1.R1", "F2:R2:R3", "F3.R4.R5" fill all nine names. A null or
     * single-token argument stops parsing there, leaving that triple and every later one null.
     */
    public ChainedFieldLiaison(String bindingName, String extra1, String extra2) {
        super();
        // on split le nom de la liaison en 3 tokens cohérent
        String[] linkageStrings;

        if (bindingName == null) {
            return;
        }
        // premier token nom du fichier de liaison + nom de la rubrique
        linkageStrings = bindingName.split("[\\.:]");
        if (linkageStrings.length > 1) {
            fileName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[0]));
            fieldName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[1]));
        } else {
            return;
        }
        // deuxiéme token, nom du fichier secondaire + nom de la rubrique du fichier secondaire pour la liaison

        if (extra1 == null) return;
        linkageStrings = extra1.split("[\\.:]");
        if (linkageStrings.length > 1) {
            secondaryFileName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[0]));
            secondaryFieldName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[1]));
            // The third token is optional; with only two tokens the middle target name stays null.
            secondaryTargetFieldName = linkageStrings.length > 2 ? StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[2])) : null;
        } else {
            return;
        }

        // troisieme token , nom du fichier tertiaire + nom de la rubrique du fichier tertiaire pour la liaison
        if (extra2 == null) return;
        linkageStrings = extra2.split("[\\.:]");
        if (linkageStrings.length > 1) {
            thirdFileName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[0]));
            thirdFieldName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[1]));
            thirdTargetFieldName = linkageStrings.length > 2 ? StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[2])) : null;
        }
    }


    /**
     * Stores the names exactly as given, with no splitting, cleaning or normalization, unlike the
     * string-parsing constructor.
     */
    public ChainedFieldLiaison(String mainFile,
                               String mainField,
                               String secondaryFile,
                               String secondaryLinkField,
                               String secondaryField,
                               String thirdFile,
                               String thirdLinkField,
                               String targetField) {
        this.fileName = mainFile;
        this.fieldName = mainField;
        this.secondaryFileName = secondaryFile;
        this.secondaryFieldName = secondaryLinkField;
        this.secondaryTargetFieldName = secondaryField;
        this.thirdFileName = thirdFile;
        this.thirdFieldName = thirdLinkField;
        this.thirdTargetFieldName = targetField;
    }


    /**
     * Looks up the middle source by secondaryFileName, trying a file first and a query of the same
     * name only if no file matches; a RequeteHF can be returned here because it is a subtype of
     * FichierHF.
     */
    private FichierHF getMiddleSource() {
        final FichierHF f1 = WDHF_Contexte.getInstance().getFichier(secondaryFileName);
        if (f1 != null) return f1;

        final RequeteHF req = WDHF_Contexte.getInstance().getRequete(secondaryFileName);
        if (req != null) return req;
        return null;
    }

    @Override
    public WDObjet getPlaceholder() {
        // Every field and all three sources must resolve; if any lookup gives null, the nested
        // checks fall through to Binding.PLACEHOLDER.
        final FichierHF f1 = (FichierHF) getSource();
        if (f1 != null) {
            final FieldDescription r1 = (FieldDescription) f1.getRubriqueByName(fieldName);
            if (r1 != null) {
                final FichierHF f2 = getMiddleSource();
                if (f2 != null) {
                    final FieldDescription r2 = (FieldDescription) f2.getRubriqueByName(secondaryFieldName);
                    if (r2 != null) {
                        final FieldDescription r3 = (FieldDescription) f2.getRubriqueByName(secondaryTargetFieldName);
                        if (r3 != null) {

                            final FichierHF f3 = (FichierHF) getLinkedSource();
                            if (f3 != null) {
                                final FieldDescription r4 = (FieldDescription) f3.getRubriqueByName(thirdFieldName);
                                if (r4 != null) {
                                    final FieldDescription r5 = (FieldDescription) f3.getRubriqueByName(thirdTargetFieldName);
                                    if (r5 != null) {
                                        WDObjet liaison = null;
                                        // on a les 2 rubriques de résolution (r2,r4)et les 2 rubriques cible de résolution (r3,r5) de la triple liaison
                                        // Pour résoudre la liaison 1 => 2 on utilise une recherche comme dans LinkedFieldLiaison,
                                        // Pour la résolution de la liaison 2 => 3 ,
                                        // on se positionne en direct sur la valeur de liaison trouvée par la première recherche.
                                        int position = f2._HSauvePosition(r2, 0);
                                        // position2 is assigned only after the first search finds
                                        // a match, so the third source's position is saved and
                                        // restored only when that source is searched.
                                        int position2;

                                        WDObjet liaisonSearchValue = r1.getValeur();

                                        // First hop: search r2 on the middle source for the main
                                        // value, requiring both a successful read and getHTrouve.
                                        // Example: a main value of 0 with no matching record takes
                                        // the isEmptyValue branch and yields an empty WDChaine
                                        // instead of the placeholder.
                                        if (f2._HLitRecherche(r2, liaisonSearchValue, true, true, 0L)
                                                && f2.getHTrouve()) {
                                            // Second hop: search r4 on the third source with the
                                            // middle record's r3 value; if this misses, liaison
                                            // stays null and the placeholder is returned even when
                                            // that value is empty.
                                            position2 = f3._HSauvePosition(r4, 0);
                                            // et là on fait un positionnement HF Simple
                                            if (f3._HLitRecherche(r4, r3.getValeur(), true, true, 0L)) {
                                                if (f3.getHTrouve()) {
                                                    liaison = r5.getValeur();
                                                }
                                            }
                                            // Restores run in reverse order of the saves, third
                                            // source first and then the middle source; a negative
                                            // saved position means there is nothing to restore.
                                            if (position2 >= 0) {
                                                WDHF_Manager.restaurerPosition(position2, 0);
                                            }
                                        } else if (isEmptyValue(liaisonSearchValue)) {
                                            liaison = new WDChaine();
                                        }
                                        // et on restaure
                                        if (position >= 0) {
                                            WDHF_Manager.restaurerPosition(position, 0);
                                        }
                                        if (liaison != null) {
                                            return liaison;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any name fails to resolve, when the second hop misses, or when the first
        // hop misses on a non-empty value.
        return Binding.PLACEHOLDER;
    }

    @Override
    public Rubrique getTargetRubrique() {
        // The target is the third source's target field, not the middle one.
        final FichierHF f = (FichierHF) getLinkedSource();
        if (f != null) {
            return f.getRubriqueByName(thirdTargetFieldName);
        }
        return null;
    }

    @Override
    public String getTargetField() {
        return thirdTargetFieldName;
    }

    @Override
    public void setTargetField(String fieldName) {
        // Replaces only the third target name. Clearing resolvedName makes getPath rebuild the
        // name. The existence flag follows whether the third source has the field; getLinkedSource
        // is cast without a null check, so the third source must resolve before this call.
        this.thirdTargetFieldName = StringUtils.normalizeName(StringUtils.cleanName(fieldName));
        setHasElements(((FichierHF) getLinkedSource()).getRubriqueByName(fieldName) != null);
        this.resolvedName = null;
    }

    @Override
    public boolean isComposite() {
        // Returning true makes the inherited pull ignore writes to this binding.
        return true;
    }

    @Override
    protected String buildQualifiedName() {
        // Builds tab-separated groups, e.g. "F1.R1\tF2.R2.R3\tF3.R4.R5"; getPath returns this only
        // while no resolved name is set.
        return new StringBuffer(fileName)
                .append(".")
                .append(fieldName)
                .append("\t")
                .append(secondaryFileName)
                .append(".")
                .append(secondaryFieldName)
                .append(".")
                .append(secondaryTargetFieldName)
                .append("\t")
                .append(thirdFileName)
                .append(".")
                .append(thirdFieldName)
                .append(".")
                .append(thirdTargetFieldName)
                .toString();
    }

    @Override
    public Source getLinkedSource() {
        // Same file-then-query lookup as getMiddleSource, keyed on thirdFileName.
        final FichierHF f1 = WDHF_Contexte.getInstance().getFichier(thirdFileName);
        if (f1 != null) return f1;

        final RequeteHF req = WDHF_Contexte.getInstance().getRequete(thirdFileName);
        if (req != null) return req;
        return null;
    }

    @Override
    public void release() {
        // super.release clears the main and middle triples before the third triple is cleared
        // here.
        super.release();
        thirdFileName = null;
        thirdFieldName = null;
        thirdTargetFieldName = null;
    }


}
