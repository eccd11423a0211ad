/*
 * Pairs a ResolveInfo with a float weight so candidates can be ranked; ordering, equality and
 * hashing all use only the weight's bit pattern.
 */
package music.classic.arabic;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class ScoredResolveInfo
    implements Comparable
{

	public ScoredResolveInfo(ChooserHistoryModel chooserhistorymodel, ResolveInfo resolveinfo)
	{
		resolver = chooserhistorymodel;
		resolveInfo = resolveinfo;
	}

	@Override
	public final int compareTo(Object obj) {
		ScoredResolveInfo scoredResolveInfo = (ScoredResolveInfo) obj;
		// This is the other's bits minus this one's. For non-negative weights, whose bit patterns
		// rise with value, the heavier entry sorts first: weights 1.0 and 2.0 order as 2.0, 1.0.
		return Float.floatToIntBits(scoredResolveInfo.weight) - Float.floatToIntBits(weight);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ScoredResolveInfo scoredResolveInfo = (ScoredResolveInfo) obj;
		// Entries holding different ResolveInfo objects are equal when their weights match bit for
		// bit.
		return Float.floatToIntBits(scoredResolveInfo.weight) == Float.floatToIntBits(weight);
	}

	@Override
	public final int hashCode() {
		return 31 + Float.floatToIntBits(weight);
	}

	@Override
	public final String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("[");
		stringbuilder.append("resolveInfo:").append(resolveInfo.toString());
		// BigDecimal prints the exact binary value, so 0.1f appears as
		// 0.100000001490116119384765625.
		stringbuilder.append("; weight:").append(new BigDecimal(weight));
		stringbuilder.append("]");
		return stringbuilder.toString();
	}

    final ChooserHistoryModel resolver;
    public final ResolveInfo resolveInfo;
    public float weight;
}
