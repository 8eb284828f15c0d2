/*
 * Parses, stores and writes SOAP durations of the form PnYnMnDTnHnMnS, with an optional sign and
 * fractional seconds. Each unit is kept in its own int field, plus a sign flag. assign reads the
 * text one character at a time, collecting digits and letting each unit letter close the number
 * before it. setWDValue splits a WDDuree's day count into years, months and days using 360-day
 * years and 30-day months, and toWD rejoins them the same way. toString always writes every unit,
 * so text read in can come back longer while holding the same fields.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.debug.DebugAssert;

public class SoapDurationValue extends SimpleValue {

    /**
     * A year counts as 360 days and a month as 30 in both directions, so any day count survives a
     * split and rejoin unchanged.
     */
    private static final int s_jours_par_annee = 360;
    private static final int s_jours_par_mois = 30;
    /**
     * Unit fields filled by assign or setWDValue; reset and a rejected parse set them all back to
     * zero, and the sign is held apart in s_negative.
     */
    private int s_annee = 0;
    private int s_mois = 0;
    private int s_jour = 0;
    private int s_heure = 0;
    private int s_minute = 0;
    private int s_seconde = 0;
    private int s_ms = 0;
    private boolean s_negative = false;

    @Override
    public Object getValue() {
        // The duration object itself is handed out as the value, and getValueClass reports this
        // class to match.
        return this;
    }

    @Override
    public Class getValueClass() {
        return this.getClass();
    }

    @Override
    public boolean assign(Object valeur) {
        super.assign(valeur);
        // On charge le contenu et on le parse morceau pas morceau…
        try {
            // Null is treated as an empty string and rejected like one, ending in the zeroed state
            // set by the handler.
            String valeurStr = valeur != null ? valeur.toString() : "";
            if (valeurStr.equals("")) {
                throw new IllegalArgumentException("Chaine vide.");
            }

            int l_longueur = valeurStr.length();
            boolean l_isPositive = true;
            char l_current;
            int l_index = 0;
            // An optional leading '-' or '+' is skipped. Only '-' makes the duration negative, and
            // the next character must be 'P'.
            l_current = valeurStr.charAt(0);
            if (l_current == '-') {
                l_index = 1;
                l_isPositive = false;
            } else if (l_current == '+') {
                l_index = 1;
            }

            l_current = valeurStr.charAt(l_index);
            if (l_current != 'P') {
                throw new IllegalArgumentException("La durée doit commencer par 'P', '+P' ou '-P'");
            }
            l_index++;

            // Each unit starts at -1 to mean not yet seen, which lets the loop reject a unit given
            // twice or out of order. l_decalage_ms holds the whole seconds while a fraction after
            // '.' is pending.
            int l_temp;
            StringBuilder l_buffer = new StringBuilder();
            int l_ms = -1;
            int l_decalage_ms = -1;
            int l_annee = -1;
            int l_mois = -1;
            int l_jour = -1;
            int l_heure = -1;
            int l_minute = -1;
            int l_seconde = -1;
            boolean l_contient_heure = false;
            while (l_index < l_longueur) {
                l_current = valeurStr.charAt(l_index);
                // Digits accumulate in l_buffer. Any other character ends the current number, so a
                // unit letter with no digits before it counts as 0.
                if (Character.isDigit(l_current)) {
                    l_buffer.append(l_current);
                } else {
                    if (l_current == 'T') {
                        // Si il y a plusieurs fois le séparateur de temps
                        if (l_contient_heure) {
                            throw new IllegalArgumentException("Séparateur de date/heure utilisé deux fois.");
                        }
                        l_contient_heure = true;
                    } else {
                        // The buffered digits are parsed here; a number too large for an int fails
                        // parseInt and surfaces as "Valeur invalide".
                        l_temp = 0;
                        int l_nb_chiffres = l_buffer.length();
                        if (l_buffer.length() > 0) {
                            try {
                                l_temp = Integer.parseInt(l_buffer.toString());
                            } catch (NumberFormatException e) {
                                throw new IllegalArgumentException("Valeur invalide");
                            }
                            l_buffer.setLength(0);
                        }

                        // A pending '.' means the digits just read are the fraction, which must be
                        // closed by 'S' after 'T', with seconds not yet set. The fraction is
                        // scaled to three digits as milliseconds: 'PT1.5S' gives 5 with one digit,
                        // times 100, so 500 ms and 1 s, while 'PT1.23456S' is cut to 234 ms.
                        if (l_decalage_ms >= 0) {
                            if (l_current != 'S') {
                                throw new IllegalArgumentException("Position invalide du séparateur décimal");
                            }
                            if (!l_contient_heure) {
                                throw new IllegalArgumentException("Secondes spécifiées avant le séparateur de date/heure");
                            }
                            if (l_seconde != -1) {
                                throw new IllegalArgumentException("Secondes spécifiées deux fois");
                            }
                            l_seconde = l_decalage_ms;
                            while (l_nb_chiffres < 3) {
                                l_temp *= 10;
                                l_nb_chiffres++;
                            }
                            while (l_nb_chiffres > 3) {
                                l_temp /= 10;
                                l_nb_chiffres--;
                            }
                            l_ms = l_temp;
                            l_decalage_ms = -1;
                        } else if (l_current == '.') {
                            l_decalage_ms = l_temp;
                        } else if (l_contient_heure) {
                            if (l_current == 'Y' || l_current == 'D') {
                                throw new IllegalArgumentException("Année ou mois spécifié après le séparateur de date/heure");
                            }
                            if (l_current == 'S') {
                                if (l_seconde != -1) {
                                    throw new IllegalArgumentException("Secondes spécifiées deux fois");
                                }
                                l_seconde = l_temp;
                                // Whole seconds without a fraction set the milliseconds to 0.
                                l_ms = 0;
                            } else if (l_current == 'M') {
                                if (l_minute != -1) {
                                    throw new IllegalArgumentException("Minutes spécifiées deux fois");
                                }
                                if (l_seconde != -1) {
                                    throw new IllegalArgumentException("Minutes spécifiées après les secondes");
                                }
                                l_minute = l_temp;
                            } else if (l_current == 'H') {
                                if (l_heure != -1) {
                                    throw new IllegalArgumentException("Heures spécifiées deux fois.");
                                }
                                if (l_minute != -1) {
                                    throw new IllegalArgumentException("Heure spécfiée après les minutes");
                                }
                                if (l_seconde != -1) {
                                    throw new IllegalArgumentException("Heure spécfiée après les secondes");
                                }
                                l_heure = l_temp;
                            }
                        } else {
                            // Before 'T', 'M' means months. Years, months and days must come in
                            // that order, each at most once, and 'H' or 'S' is rejected.
                            if (l_current == 'H' || l_current == 'S') {
                                throw new IllegalArgumentException("Heure ou seconde spécifiées avant le sépateur de date/heure");
                            }
                            if (l_current == 'Y') {
                                if (l_annee != -1) {
                                    throw new IllegalArgumentException("Années spécifiées deux fois");
                                }
                                if (l_mois != -1) {
                                    throw new IllegalArgumentException("Année spécifiée après les mois");
                                }
                                if (l_jour != -1) {
                                    throw new IllegalArgumentException("Année spécifiée après les jours");
                                }
                                l_annee = l_temp;
                            } else if (l_current == 'M') {
                                if (l_mois != -1) {
                                    throw new IllegalArgumentException("Mois spécifiées deux fois");
                                }
                                if (l_jour != -1) {
                                    throw new IllegalArgumentException("Jours spécifiées après les mois");
                                }
                                l_mois = l_temp;
                            } else if (l_current == 'D') {
                                if (l_jour != -1) {
                                    throw new IllegalArgumentException("Jours spécifiées deux fois");
                                }
                                l_jour = l_temp;
                            }
                        }
                    }
                }
                l_index++;
            }

            // On applique les valeurs si elle ont été initialise sinon on utilise la valeur par défaut
            this.s_annee = l_annee == -1 ? 0 : l_annee;
            this.s_mois = l_mois == -1 ? 0 : l_mois;
            this.s_jour = l_jour == -1 ? 0 : l_jour;
            this.s_heure = l_heure == -1 ? 0 : l_heure;
            this.s_minute = l_minute == -1 ? 0 : l_minute;
            this.s_seconde = l_seconde == -1 ? 0 : l_seconde;
            this.s_ms = l_ms == -1 ? 0 : l_ms;
            // Fields are written only after the whole string is read, so a string rejected partway
            // never leaves half-updated units.
            this.s_negative = !l_isPositive;
        } catch (IllegalArgumentException u) {
            // A rejected string is logged through DebugAssert and leaves a zero, positive
            // duration; assign returns true either way.
            DebugAssert.error("Durée invalide : " + u.getMessage(), u);
            this.s_annee = 0;
            this.s_mois = 0;
            this.s_jour = 0;
            this.s_heure = 0;
            this.s_minute = 0;
            this.s_seconde = 0;
            this.s_ms = 0;
            this.s_negative = false;
        }
        return true;
    }

    @Override
    public void setWDValue(WDObjet valeur) {
        super.setWDValue(valeur);
        // The WDObjet is converted with NameResolver.toDuree and its day count is split. For
        // example, 400 days give 400 / 360 = 1 year, (400 - 360) / 30 = 1 month and 400 - 360 - 30
        // = 10 days.
        WDDuree duree = NameResolver.toDuree(valeur);
        this.s_annee = duree.getDays() / s_jours_par_annee;
        this.s_mois = (duree.getDays() - this.s_annee * s_jours_par_annee)
                / s_jours_par_mois;
        this.s_jour = duree.getDays() - this.s_annee * s_jours_par_annee - this.s_mois * s_jours_par_mois;
        // Hours, minutes, seconds and milliseconds are copied as they are, and the sign comes from
        // isNegative.
        this.s_heure = duree.getHours();
        this.s_minute = duree.getMinutes();
        this.s_seconde = duree.getSeconds();
        this.s_ms = duree.getMilliseconds();
        this.s_negative = duree.isNegative();
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
        s_annee = 0;
        s_mois = 0;
        s_jour = 0;
        s_heure = 0;
        s_minute = 0;
        s_seconde = 0;
        s_ms = 0;
        s_negative = false;
    }

    @Override
    public WDObjet toWD() {
        // Years and months are folded back into days with the same 360 and 30, so 1 year, 1 month
        // and 10 days rejoin to 400. The sign is passed as -1 or 1.
        return new WDDuree(this.s_annee * s_jours_par_annee
                + this.s_mois * s_jours_par_mois + this.s_jour, this.s_heure,
                this.s_minute, this.s_seconde, this.s_ms, this.s_negative ? -1 : 1);
    }

    @Override
    public String toString() {
        // Every unit is written even when zero, so an empty duration comes out as 'P0Y0M0DT0H0M0S'
        // and 'PT1H' comes back as 'P0Y0M0DT1H0M0S'.
        StringBuilder res = new StringBuilder();

        // ------------------------------------------------------------------
        // Format : PnYnMnDTnHnMn[.xxx]S
        // On ajoute la marque de debut (précédée du signe d'une durée négative)
        // ------------------------------------------------------------------
        if (s_negative) {
            // Only a negative sign is written; positive durations carry no '+'.
            res.append('-');
        }
        res.append('P');
        // ------------------------------------------------------------------
        // On ajoute l'annee
        // ------------------------------------------------------------------
        res.append(s_annee);
        res.append('Y');
        // ------------------------------------------------------------------
        // On ajoute le mois
        // ------------------------------------------------------------------
        res.append(s_mois);
        res.append('M');
        // ------------------------------------------------------------------
        // On ajoute le jour
        // ------------------------------------------------------------------
        res.append(s_jour);
        res.append('D');
        res.append('T');
        // ------------------------------------------------------------------
        // On ajoute l'heure
        // ------------------------------------------------------------------
        res.append(s_heure);
        res.append('H');
        // ------------------------------------------------------------------
        // On ajoute la minute
        // ------------------------------------------------------------------
        res.append(s_minute);
        res.append('M');
        // ------------------------------------------------------------------
        // On ajoute la seconde
        // ------------------------------------------------------------------
        res.append(s_seconde);
        // The '.' and the milliseconds, formatted by NameResolver.formatInteger with 3, appear
        // only when milliseconds are nonzero, so 'PT5S' is written without a decimal point.
        if (s_ms != 0) {
            // ------------------------------------------------------------------
            // On ajoute la milliseconde
            // ------------------------------------------------------------------
            res.append('.');
            res.append(NameResolver.formatInteger(s_ms, 3));
        }
        res.append('S');
        return res.toString();
    }
}
