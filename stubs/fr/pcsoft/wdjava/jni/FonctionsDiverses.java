/*
 * Stand-in for the functions of the framework's native library, module 8, that WDAPIDiversSTD
 * calls by number through WDJNIHelper. The library cannot be had: each function is done here in
 * Java, worked out from its caller.
 * Countries and continents are identified by their code packed in a long (two ASCII letters);
 * their names come from the JVM's locale data.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.utils.CountryParser;
import fr.pcsoft.wdjava.geo.WDContinent;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLConnection;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class FonctionsDiverses {
  static final int MODULE = 8;

  /** Continents, each with the ISO 3166 codes of its countries. */
  private static final String[][] CONTINENTS = {
    {"AF", "DZ AO BJ BW BF BI CV CM CF TD KM CG CD CI DJ EG GQ ER SZ ET GA GM GH GN GW KE LS LR LY MG MW ML MR MU YT MA MZ NA NE NG RE RW SH ST SN SC SL SO ZA SS SD TZ TG TN UG EH ZM ZW"},
    {"AN", "AQ BV GS HM TF"},
    {"AS", "AF AM AZ BH BD BT BN KH CN CY GE HK IN ID IR IQ IL JP JO KZ KW KG LA LB MO MY MV MN MM NP KP OM PK PS PH QA SA SG KR LK SY TW TJ TH TL TR TM AE UZ VN YE IO CC CX"},
    {"EU", "AX AL AD AT BY BE BA BG HR CZ DK EE FO FI FR DE GI GR GG VA HU IS IE IM IT JE XK LV LI LT LU MT MD MC ME NL MK NO PL PT RO RU SM RS SK SI ES SJ SE CH UA GB"},
    {"NA", "AI AG AW BS BB BZ BM BQ VG CA KY CR CU CW DM DO SV GL GD GP GT HT HN JM MQ MX MS NI PA PR BL KN LC MF PM VC SX TT TC US VI UM"},
    {"OC", "AS AU CK FJ PF GU KI MH FM NR NC NZ NU NF MP PW PG PN WS SB TK TO TV VU WF"},
    {"SA", "AR BO BR CL CO EC FK GF GY PY PE SR UY VE"},
  };

  private static final String CHIFFRES_CHINOIS = "零壹贰叁肆伍陆柒捌玖";
  private static final String[] UNITES_CHINOISES = {"", "拾", "佰", "仟"};
  private static final String[] GROUPES_CHINOIS = {"", "万", "亿", "万亿"};

  private FonctionsDiverses() {}

  static long code(String code) {
    return (code.charAt(0) << 8) | code.charAt(1);
  }

  static String code(long id) {
    return "" + (char) ((id >> 8) & 0xFF) + (char) (id & 0xFF);
  }

  private static String sansAccent(String s) {
    return NameResolver.sansAccent(s).toUpperCase(Locale.ROOT).trim();
  }

  /** Code ISO d'un pays donné par son code (2 ou 3 lettres) ou son nom. */
  static String trouvePays(String s) throws WDJNIException {
    String[] pays = CountryParser.parse(s);
    if (pays == null) {
      throw new WDJNIException("Pays inconnu : " + s);
    }
    return pays[1];
  }

  private static String[] trouveContinent(String s) throws WDJNIException {
    String recherche = sansAccent(s);
    for (String[] continent : CONTINENTS) {
      if (continent[0].equals(recherche) || sansAccent(WDContinent.getNom(continent[0], Locale.ENGLISH)).equals(recherche)
          || sansAccent(WDContinent.getNom(continent[0], Locale.FRENCH)).equals(recherche)) {
        return continent;
      }
    }
    // un pays : son continent
    String iso = trouvePays(s);
    for (String[] continent : CONTINENTS) {
      if ((" " + continent[1] + " ").contains(" " + iso + " ")) {
        return continent;
      }
    }
    throw new WDJNIException("Continent inconnu : " + s);
  }

  static long[] listePays(String continent) throws WDJNIException {
    List<String> codes = new ArrayList<>();
    if (continent == null) {
      for (String[] c : CONTINENTS) {
        for (String iso : c[1].split(" ")) {
          codes.add(iso);
        }
      }
      codes.sort(null);
    } else {
      for (String iso : trouveContinent(continent)[1].split(" ")) {
        codes.add(iso);
      }
    }
    long[] ids = new long[codes.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = code(codes.get(i));
    }
    return ids;
  }

  static long[] listeContinents() {
    long[] ids = new long[CONTINENTS.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = code(CONTINENTS[i][0]);
    }
    return ids;
  }

  static long paysCourant(String s) throws WDJNIException {
    return code(s == null ? trouvePays(Locale.getDefault().getCountry()) : trouvePays(s));
  }

  static long continent(String s) throws WDJNIException {
    return code(trouveContinent(s == null ? Locale.getDefault().getCountry() : s)[0]);
  }

  /** Clé phonétique (Soundex sur le mot sans accents). */
  static String phonetique(String mot) {
    String s = sansAccent(mot).replaceAll("[^A-Z]", "");
    if (s.isEmpty()) {
      return "";
    }
    String codes = "01230120022455012623010202";
    StringBuilder cle = new StringBuilder().append(s.charAt(0));
    char precedent = codes.charAt(s.charAt(0) - 'A');
    for (int i = 1; i < s.length() && cle.length() < 4; i++) {
      char c = s.charAt(i);
      char chiffre = codes.charAt(c - 'A');
      if (chiffre != '0' && chiffre != precedent) {
        cle.append(chiffre);
      }
      // H et W ne séparent pas deux consonnes de même code
      if (c != 'H' && c != 'W') {
        precedent = chiffre;
      }
    }
    while (cle.length() < 4) {
      cle.append('0');
    }
    return cle.toString();
  }

  private static final LocalDateTime ORIGINE = LocalDateTime.of(1899, 12, 30, 0, 0);
  private static final DateTimeFormatter FORMAT_DATEHEURE = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");

  /** Réel (jours depuis le 30/12/1899, la partie décimale donnant l'heure) vers date-heure AAAAMMJJHHMMSSCCC. */
  static String reelVersDateHeure(double reel) {
    long ms = Math.round(reel * 86400000d);
    return ORIGINE.plus(ms, ChronoUnit.MILLIS).format(FORMAT_DATEHEURE);
  }

  static double dateHeureVersReel(String dateHeure) throws WDJNIException {
    String s = (dateHeure + "00000000000000000").substring(0, 17);
    try {
      LocalDateTime d = LocalDateTime.parse(s, FORMAT_DATEHEURE);
      return ORIGINE.until(d, ChronoUnit.MILLIS) / 86400000d;
    } catch (RuntimeException e) {
      throw new WDJNIException("Date-heure invalide : " + dateHeure);
    }
  }

  static String contentType(String fichier) {
    String type = URLConnection.guessContentTypeFromName(fichier);
    return type != null ? type : "application/octet-stream";
  }

  static String dernierJourDeLAnnee(int annee) {
    return LocalDate.of(annee, 12, 31).format(DateTimeFormatter.BASIC_ISO_DATE);
  }

  static String dernierJourDeLAnnee(String date) throws WDJNIException {
    try {
      return dernierJourDeLAnnee(Integer.parseInt(date.trim().substring(0, 4)));
    } catch (RuntimeException e) {
      throw new WDJNIException("Date invalide : " + date);
    }
  }

  /**
   * Diff d'un buffer vers un autre : longueur du début commun et de la fin commune (4 octets chacune),
   * puis les octets qui remplacent le milieu.
   */
  static byte[] diffCree(byte[] avant, byte[] apres) {
    int debut = 0;
    while (debut < avant.length && debut < apres.length && avant[debut] == apres[debut]) {
      debut++;
    }
    int fin = 0;
    while (fin < avant.length - debut && fin < apres.length - debut
        && avant[avant.length - 1 - fin] == apres[apres.length - 1 - fin]) {
      fin++;
    }
    ByteArrayOutputStream diff = new ByteArrayOutputStream();
    ecritEntier(diff, debut);
    ecritEntier(diff, fin);
    diff.write(apres, debut, apres.length - debut - fin);
    return diff.toByteArray();
  }

  static byte[] diffApplique(byte[] texte, byte[] diff) throws WDJNIException {
    if (diff.length < 8) {
      throw new WDJNIException("Diff invalide");
    }
    int debut = litEntier(diff, 0);
    int fin = litEntier(diff, 4);
    if (debut < 0 || fin < 0 || debut + fin > texte.length) {
      throw new WDJNIException("La diff ne s'applique pas à ce texte");
    }
    ByteArrayOutputStream res = new ByteArrayOutputStream();
    res.write(texte, 0, debut);
    res.write(diff, 8, diff.length - 8);
    res.write(texte, texte.length - fin, fin);
    return res.toByteArray();
  }

  private static void ecritEntier(ByteArrayOutputStream os, int n) {
    for (int i = 3; i >= 0; i--) {
      os.write((n >> (8 * i)) & 0xFF);
    }
  }

  private static int litEntier(byte[] b, int pos) {
    return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
  }

  private static String chiffres(String s) throws WDJNIException {
    String c = s.replaceAll("[\\s.-]", "");
    if (c.isEmpty() || !c.matches("\\d+")) {
      throw new WDJNIException("Numéro invalide : " + s);
    }
    return c;
  }

  /** Somme de Luhn des chiffres (le dernier chiffre a le rang 1). */
  private static int sommeLuhn(String chiffres, boolean doubleDernier) {
    int somme = 0;
    for (int i = chiffres.length() - 1, rang = doubleDernier ? 0 : 1; i >= 0; i--, rang++) {
      int n = chiffres.charAt(i) - '0';
      if (rang % 2 == 0) {
        n *= 2;
        if (n > 9) {
          n -= 9;
        }
      }
      somme += n;
    }
    return somme;
  }

  static String luhnCalcule(String numero) throws WDJNIException {
    return String.valueOf((10 - sommeLuhn(chiffres(numero), true) % 10) % 10);
  }

  static boolean luhnVerifie(String numeroEtCle) throws WDJNIException {
    return sommeLuhn(chiffres(numeroEtCle), false) % 10 == 0;
  }

  static boolean sirenValide(String siren) {
    String s = siren.replaceAll("\\s", "");
    return s.matches("\\d{9}") && sommeLuhn(s, false) % 10 == 0;
  }

  /** Numéro de sécurité sociale : 13 caractères (2A/2B pour la Corse) puis la clé 97 - (numéro modulo 97). */
  static boolean inseeValide(String insee) {
    String s = insee.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
    if (!s.matches("[12]\\d{4}(\\d{2}|2A|2B)\\d{6}\\d{2}")) {
      return false;
    }
    String numero = s.substring(0, 13).replace("2A", "19").replace("2B", "18");
    long cle = Long.parseLong(s.substring(13));
    return 97 - new BigInteger(numero).mod(BigInteger.valueOf(97)).longValue() == cle;
  }

  /** Écriture financière chinoise d'un nombre (chiffres majuscules, 点 avant les décimales). */
  static String ecritureFinanciereChinoise(String nombre) throws WDJNIException {
    BigDecimal n;
    try {
      n = new BigDecimal(nombre.trim().replace(',', '.'));
    } catch (NumberFormatException e) {
      throw new WDJNIException("Nombre invalide : " + nombre);
    }
    StringBuilder res = new StringBuilder();
    if (n.signum() < 0) {
      res.append('负');
      n = n.negate();
    }
    String entier = n.toBigInteger().toString();
    res.append(entierChinois(entier));
    String decimales = n.stripTrailingZeros().toPlainString();
    int point = decimales.indexOf('.');
    if (point >= 0) {
      res.append('点');
      for (char c : decimales.substring(point + 1).toCharArray()) {
        res.append(CHIFFRES_CHINOIS.charAt(c - '0'));
      }
    }
    return res.toString();
  }

  private static String entierChinois(String entier) throws WDJNIException {
    if (entier.equals("0")) {
      return "零";
    }
    int nbGroupes = (entier.length() + 3) / 4;
    if (nbGroupes > GROUPES_CHINOIS.length) {
      throw new WDJNIException("Nombre trop grand : " + entier);
    }
    StringBuilder res = new StringBuilder();
    boolean zeroEnAttente = false;
    for (int g = nbGroupes - 1; g >= 0; g--) {
      int fin = entier.length() - 4 * g;
      String groupe = entier.substring(Math.max(0, fin - 4), fin);
      boolean groupeNonVide = false;
      for (int i = 0; i < groupe.length(); i++) {
        int chiffre = groupe.charAt(i) - '0';
        int rang = groupe.length() - 1 - i;
        if (chiffre == 0) {
          zeroEnAttente = res.length() > 0;
        } else {
          if (zeroEnAttente) {
            res.append('零');
            zeroEnAttente = false;
          }
          res.append(CHIFFRES_CHINOIS.charAt(chiffre)).append(UNITES_CHINOISES[rang]);
          groupeNonVide = true;
        }
      }
      if (groupeNonVide) {
        res.append(GROUPES_CHINOIS[g]);
      }
    }
    return res.toString();
  }
}
