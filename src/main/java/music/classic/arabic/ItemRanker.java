/*
 * Scores candidate activities from a weighted history and sorts them. deliver first zeroes every
 * candidate's weight and indexes candidates by package name. It then adds history weights to those
 * candidates and finally sorts the list using ScoredResolveInfo's own ordering.
 */
package music.classic.arabic;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ItemRanker implements ListsCallback {
    private ItemRanker(ChooserHistoryModel chooserhistorymodel) {
        packageMap = new HashMap();
        matcher = chooserhistorymodel;
    }

    ItemRanker(ChooserHistoryModel chooserhistorymodel, byte byte0) {
        this(chooserhistorymodel);
    }

    @Override
    public final void deliver(List list, List list1) {
        // The map is cleared and rebuilt on each call; if two candidates share a package, the
        // later one replaces the earlier and alone receives history weight.
        Map map = packageMap;
        map.clear();
        int i = list.size();
        int j = 0;
        do {
            if (j >= i)
                break;
            ScoredResolveInfo scoredresolveinfo1 = (ScoredResolveInfo) list.get(j);
            scoredresolveinfo1.weight = 0.0F;
            map.put(scoredresolveinfo1.resolveInfo.activityInfo.packageName, scoredresolveinfo1);
            j++;
        } while (true);
        float f;
        int k;
        f = 1.0F;
        k = list1.size() - 1;

        // newest history entries count most; each older match is damped by 0.95
        while (k >= 0) {
            ActivityTimeWeight activitytimeweight = (ActivityTimeWeight) list1.get(k);
            ScoredResolveInfo scoredresolveinfo = (ScoredResolveInfo) map.get(activitytimeweight.component.getPackageName());
            if (scoredresolveinfo != null) {
                float f1 = scoredresolveinfo.weight;
                // The decay factor shrinks only after a match, so unmatched entries cost nothing.
                // Three matches of weight 1 for one package give 1 + 0.95 + 0.9025 = 2.8525.
                scoredresolveinfo.weight = f1 + activitytimeweight.weight * f;
                f *= 0.95F;
            }
            k--;
        }
        Collections.sort(list);
    }

    private final Map packageMap;
    final ChooserHistoryModel matcher;
}
