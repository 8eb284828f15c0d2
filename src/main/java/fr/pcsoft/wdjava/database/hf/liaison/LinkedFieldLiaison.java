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

/**
 * Liaison d'une rubrique vers la rubrique d'un autre fichier (ou requete) :
 * la valeur est lue dans le fichier secondaire par recherche de la valeur
 * de la rubrique principale sur la rubrique de liaison du fichier secondaire.
 */
public class LinkedFieldLiaison extends SimpleFieldLiaison {
    protected String secondaryFileName = null;
    protected String secondaryFieldName = null;
    protected String secondaryTargetFieldName = null;


    public LinkedFieldLiaison() {

    }

    public LinkedFieldLiaison(String bindingName, String extraName) {
        // on split le nom de la liaison en 3 tokens cohérent
        String[] linkageStrings;

        if (bindingName == null) return;
        // premier token nom du fichier de liaison + nom de la rubrique
        linkageStrings = bindingName.split("[\\.:]");
        if (linkageStrings.length > 1) {
            fileName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[0]));
            fieldName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[1]));
        } else {
            return;
        }
        // deuxiéme token, nom du fichier secondaire + nom de la rubrique du fichier secondaire pour la liaison
        if (extraName == null) return;

        linkageStrings = extraName.split("[\\.:]");
        if (linkageStrings.length > 1) {
            secondaryFileName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[0]));
            secondaryFieldName = StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[1]));
            secondaryTargetFieldName = linkageStrings.length > 2 ? StringUtils.normalizeName(StringUtils.cleanName(linkageStrings[2])) : null;
        }
    }

    public LinkedFieldLiaison(String mainFile,
                              String mainField,
                              String secondaryFile,
                              String secondaryLinkField,
                              String secondaryField) {
        this.fileName = mainFile;
        this.fieldName = mainField;
        this.secondaryFileName = secondaryFile;
        this.secondaryFieldName = secondaryLinkField;
        this.secondaryTargetFieldName = secondaryField;
    }

    @Override
    public WDObjet getPlaceholder() {
        final FichierHF f1 = (FichierHF) getSource();
        if (f1 != null) {
            final FieldDescription r1 = (FieldDescription) f1.getRubriqueByName(fieldName);
            if (r1 != null) {
                // on a un fichier lié
                final FichierHF f2 = (FichierHF) getLinkedSource();
                if (f2 != null) {
                    // on a une rubrique de liaison sur le fichier lié secondaire
                    final FieldDescription r2 = (FieldDescription) f2.getRubriqueByName(secondaryFieldName);
                    if (r2 != null) {
                        // on a la rubrique secondaire de résolution de la liaison
                        final FieldDescription r3 = (FieldDescription) f2.getRubriqueByName(secondaryTargetFieldName);
                        if (r3 != null) {
                            WDObjet liaison = null;

                            // on sauvegarde la position sur le Source secondaire
                            // puis on y recherche la valeur de liaison
                            int position = f2._HSauvePosition(r2, 0);

                            WDObjet liaisonSearchValue = r1.getValeur();

                            if (f2._HLitRecherche(r2, liaisonSearchValue, true, true, 0L)
                                    && f2.getHTrouve()) {
                                liaison = r3.getValeur();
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
        return Binding.PLACEHOLDER;
    }

    @Override
    public Rubrique getTargetRubrique() {
        final FichierHF f = (FichierHF) getLinkedSource();
        if (f != null) {
            return f.getRubriqueByName(secondaryTargetFieldName);
        }
        return null;
    }

    @Override
    public String getTargetField() {
        return secondaryTargetFieldName;
    }

    @Override
    public void setTargetField(String fieldName) {
        this.secondaryTargetFieldName = StringUtils.normalizeName(StringUtils.cleanName(fieldName));
        setHasElements(((FichierHF) getLinkedSource()).getRubriqueByName(fieldName) != null);
        this.resolvedName = null;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    protected String buildQualifiedName() {
        return new StringBuffer(fileName)
                .append(".")
                .append(fieldName)
                .append("\t")
                .append(secondaryFileName)
                .append(".")
                .append(secondaryFieldName)
                .append(".")
                .append(secondaryTargetFieldName)
                .toString();
    }

    @Override
    public Source getLinkedSource() {
        final FichierHF f1 = WDHF_Contexte.getInstance().getFichier(secondaryFileName);
        if (f1 != null) return f1;

        final RequeteHF req = WDHF_Contexte.getInstance().getRequete(secondaryFileName);
        if (req != null) return req;
        return null;
    }


    @Override
    public void release() {
        super.release();
        secondaryFileName = null;
        secondaryFieldName = null;
        secondaryTargetFieldName = null;
    }

}
