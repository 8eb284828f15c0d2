package fr.pcsoft.wdjava.core.utils;

import java.util.Random;

/**
 * Générateur aléatoire partagé du framework.
 */
public class RandomUtils {

	public static final Random random = new Random();
}
