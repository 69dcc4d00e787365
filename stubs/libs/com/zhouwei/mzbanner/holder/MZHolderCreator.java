// Stand-in for MZBanner (com.zhouwei.mzbanner, not served here): makes one MZViewHolder per banner page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
