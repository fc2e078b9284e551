/*
 * Holds two int offsets, begin and end, fixed at construction.
 */
package valbeVan.core.parser;

public final class Modification {
	public final int begin, end;

	public Modification(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}
}
