package fr.pcsoft.wdjava.core.utils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDDate;

/**
 * Jours, noms des jours et des mois, et mise en forme des dates selon un masque ("JJ/MM/AAAA", "MMMM AAAA"...).
 * <p>
 * Les jours de la semaine vont de 1 (lundi) à 7 (dimanche), les mois de 1 à 12.
 * </p>
 */
public final class DateUtils
{
	private DateUtils()
	{
	}

	/**
	 * @return le mois de java.util.Calendar (de 0 à 11) d'un mois de 1 à 12
	 */
	public static int toCalendarMonth(int p_nMois)
	{
		return p_nMois - 1;
	}

	/**
	 * @return le jour de la semaine de 1 (lundi) à 7 (dimanche) d'un jour de java.util.Calendar (dimanche = 1)
	 */
	public static byte toDayOfWeek(int p_nJourCalendar)
	{
		return (byte) (p_nJourCalendar == Calendar.SUNDAY ? 7 : p_nJourCalendar - 1);
	}

	private static DateFormatSymbols getSymboles()
	{
		return DateFormatSymbols.getInstance(ResourceMessages.getCurrentLocale());
	}

	/**
	 * @param p_nJour jour de 1 (lundi) à 7 (dimanche)
	 */
	public static String getLongDayName(int p_nJour)
	{
		return getSymboles().getWeekdays()[p_nJour % 7 + 1];
	}

	/**
	 * @param p_nJour jour de 1 (lundi) à 7 (dimanche)
	 * @param p_bInitiale vrai pour la seule initiale du jour
	 */
	public static String getShortDayName(int p_nJour, boolean p_bInitiale)
	{
		String strNom = getSymboles().getShortWeekdays()[p_nJour % 7 + 1];
		return p_bInitiale && strNom.length() > 1 ? strNom.substring(0, 1) : strNom;
	}

	/**
	 * Met en forme une date selon un masque : AAAA, AA (année), MMMM, MMM, MM, M (mois), JJJJ, JJJ, JJ, J (jour) ;
	 * les autres caractères sont recopiés.
	 */
	public static String formatDate(WDDate p_date, String p_strMasque)
	{
		GregorianCalendar cal = NameResolver.newCalendar();
		cal.set(p_date.getAnnee(), toCalendarMonth(p_date.getMois()), p_date.getJour());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < p_strMasque.length();)
		{
			char c = p_strMasque.charAt(i);
			int n = 1;
			while (i + n < p_strMasque.length() && p_strMasque.charAt(i + n) == c)
			{
				n++;
			}
			if (c == 'A')
			{
				sb.append(n >= 4 ? NameResolver.formatInteger(p_date.getAnnee(), 4) : NameResolver.formatInteger(p_date.getAnnee() % 100, 2));
			}
			else if (c == 'M')
			{
				sb.append(n >= 4 ? getSymboles().getMonths()[cal.get(Calendar.MONTH)] : n == 3 ? getSymboles().getShortMonths()[cal.get(Calendar.MONTH)]
						: NameResolver.formatInteger(p_date.getMois(), n));
			}
			else if (c == 'J')
			{
				int nJourSemaine = toDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
				sb.append(n >= 4 ? getLongDayName(nJourSemaine) : n == 3 ? getShortDayName(nJourSemaine, false) : NameResolver.formatInteger(p_date.getJour(), n));
			}
			else
			{
				sb.append(p_strMasque, i, i + n);
			}
			i += n;
		}
		return sb.toString();
	}

	/**
	 * Un jour du calendrier (année, mois de 1 à 12, jour du mois), comparable aux autres jours.
	 */
	public static final class Day implements Comparable<Day>
	{
		private final int m_nAnnee;
		private final int m_nMois;
		private final int m_nJour;
		private final int m_nJourSemaine;

		public Day(GregorianCalendar p_cal)
		{
			m_nAnnee = p_cal.get(Calendar.YEAR);
			m_nMois = p_cal.get(Calendar.MONTH) + 1;
			m_nJour = p_cal.get(Calendar.DAY_OF_MONTH);
			m_nJourSemaine = toDayOfWeek(p_cal.get(Calendar.DAY_OF_WEEK));
		}

		public Day(WDDate p_date)
		{
			this(new GregorianCalendar(p_date.getAnnee(), toCalendarMonth(p_date.getMois()), p_date.getJour()));
		}

		/**
		 * @return le jour d'aujourd'hui
		 */
		public static Day today()
		{
			return new Day(NameResolver.newCalendar());
		}

		public int getYear()
		{
			return m_nAnnee;
		}

		public int getMonth()
		{
			return m_nMois;
		}

		public int getDay()
		{
			return m_nJour;
		}

		/**
		 * @return vrai si ce jour vient après le jour donné
		 */
		public boolean isAfter(Day p_jour)
		{
			return compareTo(p_jour) > 0;
		}

		public boolean isSameDay(Day p_jour)
		{
			return p_jour != null && compareTo(p_jour) == 0;
		}

		/**
		 * @return vrai si le jour est avant la borne min ou après la borne max (une borne nulle ne borne pas)
		 */
		public boolean isOutOfRange(Day p_min, Day p_max)
		{
			return (p_min != null && p_min.isAfter(this)) || (p_max != null && isAfter(p_max));
		}

		/**
		 * @return vrai pour un jour férié : l'application n'en déclare aucun
		 */
		public boolean isHoliday()
		{
			return false;
		}

		public boolean isSaturday()
		{
			return m_nJourSemaine == 6;
		}

		public boolean isSunday()
		{
			return m_nJourSemaine == 7;
		}

		/**
		 * @return le jour écrit "AAAAMMJJ"
		 */
		public String toDateString()
		{
			return new WDDate(m_nAnnee, m_nMois, m_nJour).getString();
		}

		@Override
		public int compareTo(Day p_jour)
		{
			return Integer.compare(m_nAnnee * 10000 + m_nMois * 100 + m_nJour, p_jour.m_nAnnee * 10000 + p_jour.m_nMois * 100 + p_jour.m_nJour);
		}

		@Override
		public boolean equals(Object p_objet)
		{
			return p_objet instanceof Day && compareTo((Day) p_objet) == 0;
		}

		@Override
		public int hashCode()
		{
			return m_nAnnee * 10000 + m_nMois * 100 + m_nJour;
		}
	}
}
