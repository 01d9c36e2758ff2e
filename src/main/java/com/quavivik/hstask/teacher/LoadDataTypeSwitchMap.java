/*
 * Two lookup tables indexed by LoadDataType ordinal turn constants into small fixed case numbers.
 * Each table is sized to the enum's constant count and filled once in the static block, and any
 * slot not assigned keeps 0.
 */
package com.quavivik.hstask.teacher;

import com.quavivik.hsview.SwipeRefreshPageRecyclerView;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 9}, bv = {1, 0, 2})
public final /* synthetic */
class LoadDataTypeSwitchMap {
    public static final int[] $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType;
    // Unlike the first table, this one leaves INIT at 0, so the slot at REFRESH.ordinal() holds 2
    // in the first table but 1 here.
    public static final int[] $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$;

    static {
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType = new int[SwipeRefreshPageRecyclerView.LoadDataType.values().length];
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType[SwipeRefreshPageRecyclerView.LoadDataType.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType[SwipeRefreshPageRecyclerView.LoadDataType.REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType[SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE.ordinal()] = 3;

        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$ = new int[SwipeRefreshPageRecyclerView.LoadDataType.values().length];
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$[SwipeRefreshPageRecyclerView.LoadDataType.REFRESH.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsview$SwipeRefreshPageRecyclerView$LoadDataType$[SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE.ordinal()] = 2;
    }
}
