/*
 * Stand-in for the WDL's two-factor authentication procedures (see GWDPWDAndroid_WDL): time-based
 * one-time passwords (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits) on a base32 secret, and the
 * otpauth:// link that authenticator apps read.
 */
package fr.pcsoft.wdandroid_wdl.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GWDCPCOL_DoubleAuthentification extends WDCollProc
{
	private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
	/** Durée de validité d'un code (secondes) */
	private static final int PAS = 30;
	/** Codes acceptés avant et après le pas courant (décalage d'horloge) */
	private static final int FENETRE = 1;

	private final static GWDCPCOL_DoubleAuthentification instance = new GWDCPCOL_DoubleAuthentification();

	public static GWDCPCOL_DoubleAuthentification getInstance()
	{
		return instance;
	}

	/** Lien d'activation : otpauth://totp/libellé:identifiant?secret=...&issuer=libellé */
	public static WDObjet fWD_sDoubleAuthGenereLien(WDObjet identifiant, WDObjet secret, WDObjet libelle)
	{
		return new WDChaine("otpauth://totp/" + encode(libelle.getString()) + ":" + encode(identifiant.getString())
				+ "?secret=" + secret.getString() + "&issuer=" + encode(libelle.getString()));
	}

	/** Secret aléatoire de 160 bits, en base32 */
	public static WDObjet fWD_sDoubleAuthGenereCle(WDObjet modePrint)
	{
		byte[] cle = new byte[20];
		new SecureRandom().nextBytes(cle);
		StringBuilder res = new StringBuilder();
		int tampon = 0, nbBits = 0;
		for (byte b : cle)
		{
			tampon = (tampon << 8) | (b & 0xFF);
			nbBits += 8;
			while (nbBits >= 5)
			{
				res.append(BASE32.charAt((tampon >> (nbBits - 5)) & 31));
				nbBits -= 5;
			}
		}
		return new WDChaine(res.toString());
	}

	/** Vrai si le code est celui du pas de temps courant (ou d'un pas voisin) pour le secret */
	public static WDObjet fWD_bDoubleAuthVerifieCode(WDObjet code, WDObjet secret)
	{
		long pas = System.currentTimeMillis() / 1000 / PAS;
		int nCode;
		try
		{
			// le code peut être donné sans ses zéros de tête
			nCode = Integer.parseInt(code.getString().trim());
		}
		catch (NumberFormatException e)
		{
			return new WDBooleen(false);
		}
		for (long p = pas - FENETRE; p <= pas + FENETRE; p++)
		{
			if (code(secret.getString(), p) == nCode)
			{
				return new WDBooleen(true);
			}
		}
		return new WDBooleen(false);
	}

	/** Code à 6 chiffres du secret base32 pour un pas de temps (RFC 4226 / 6238) */
	static int code(String secret, long pas)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(decodeBase32(secret), "HmacSHA1"));
			byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(pas).array());
			int o = h[h.length - 1] & 0xF;
			int n = ((h[o] & 0x7F) << 24) | ((h[o + 1] & 0xFF) << 16) | ((h[o + 2] & 0xFF) << 8) | (h[o + 3] & 0xFF);
			return n % 1000000;
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static byte[] decodeBase32(String s)
	{
		String texte = s.replace("=", "").replace(" ", "").toUpperCase();
		ByteBuffer res = ByteBuffer.allocate(texte.length() * 5 / 8);
		int tampon = 0, nbBits = 0;
		for (char c : texte.toCharArray())
		{
			tampon = (tampon << 5) | BASE32.indexOf(c);
			nbBits += 5;
			if (nbBits >= 8)
			{
				res.put((byte) (tampon >> (nbBits - 8)));
				nbBits -= 8;
			}
		}
		return res.array();
	}

	private static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected String getNomCollection()
	{
		return "COL_DoubleAuthentification";
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPWDAndroid_WDL.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPWDAndroid_WDL.getInstance();
	}
}
