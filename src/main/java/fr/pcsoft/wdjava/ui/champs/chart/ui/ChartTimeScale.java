/*
 * Defines the time units a chart time axis can use, ordered from millisecond to year. Each unit
 * holds its length in milliseconds, the step multipliers it allows, and a level value. fromIndex
 * maps 0 to 6 onto the constants in declared order, and next moves to the next coarser unit.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import fr.pcsoft.wdjava.core.debug.DebugAssert;

public enum ChartTimeScale
{
	MILLISECOND(1,new int[]{1,5,10,50,100,500},14),
	SECOND(1000,new int[]{1,5,10,30},13),
	MINUTE(60*1000,new int[]{1,5,10,15,30},12),
	HOUR(60*60*1000,new int[]{1,3,6,12},10),
	DAY_OF_MONTH(1000*60*60*24,new int[]{1,3,5,7,15},5),
	/**
	 * MONTH and YEAR use long arithmetic because 31 days in milliseconds is 2,678,400,000, which
	 * overflows int.
	 */
	MONTH(1000l*60l*60l*24l*31l,new int[]{1,3,4,6},2),
	YEAR(1000l*60l*60l*24l*365l,new int[]{1,5,10,100,500,1000,10000,100000,1000000},1);
	
	private final long millis;
	private final int[] steps;
	private int level;
	
	private ChartTimeScale(long pMillis,int[] pSteps,int pLevel) {
		this.millis=pMillis;
		this.steps=pSteps;
		this.level=pLevel;
	}
	
	public final static ChartTimeScale fromIndex(int pIndex)
	{
		switch(pIndex)
		{	
			case 0: return ChartTimeScale.MILLISECOND;
			case 1: return ChartTimeScale.SECOND;
			case 2: return ChartTimeScale.MINUTE;
			case 3: return ChartTimeScale.HOUR;
			case 4: return ChartTimeScale.DAY_OF_MONTH;
			case 5: return ChartTimeScale.MONTH;
			case 6: return ChartTimeScale.YEAR;
		}
		// An index outside 0 to 6 raises a debug assertion and then falls back to HOUR instead of
		// returning null.
		DebugAssert.fail("Constante invalide.");
		return ChartTimeScale.HOUR;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final long getMillis() {
		return millis;
	}
	
	public final int[] getSteps() {
		return steps;
	}
	
	public ChartTimeScale next()
	{
		ChartTimeScale[] values = ChartTimeScale.values();
		int ordinal=ordinal();
		if(ordinal<values.length-1){
			return values[ordinal+1];
		}
		// YEAR is the last constant, so it returns itself.
		return this;
	}
}
