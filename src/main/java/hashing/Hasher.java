package hashing;

/**
 * Hashfunktionen fuer die Knotenprogramme (hash, hash1, hash2)
 * Gleiche Objekte ergeben in jedem Hasher denselben Wert; jede Funktion mischt den hashCode anders.
 */
public class Hasher {

	/**
	 * @param function 0, 1 oder 2
	 * @return ein Wert von 0 bis Integer.MAX_VALUE
	 */
	public int hash(Object object, int function) {
		int h = (object == null ? 0 : object.hashCode()) + function * 0x9E3779B9;
		// Mischt die Bits, so dass benachbarte Eingaben ueber den ganzen Bereich streuen
		h ^= h >>> 16;
		h *= 0x85EBCA6B;
		h ^= h >>> 13;
		h *= 0xC2B2AE35;
		h ^= h >>> 16;
		return h & Integer.MAX_VALUE;
	}
}
