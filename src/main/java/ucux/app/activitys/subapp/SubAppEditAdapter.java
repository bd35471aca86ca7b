/*
 * Flattens app categories into one list of title rows and app rows for a RecyclerView, and keeps
 * edits to selection and order on the SubApp and SubAppCategory objects. Rows are sorted by
 * category number, with the title first, then by element size from largest to smallest, then by
 * app number. Dragging works in three steps: getMovementFlags allows only app rows to move and
 * records a DragRange, canDropOver limits targets to that range, and onItemMove swaps both the
 * positions and the SNO values. Up and down arrows on title rows swap the SNO of two adjacent
 * categories and re-sort everything. getSelectedApps and getSubAppCategories read the final order
 * back as renumbered clones.
 */
package ucux.app.activitys.subapp;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.fenrovio.android.adapter.QuickRecycleAdapter;

import ucux.app.R;
import ucux.app.biz.SubAppBiz;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;

class SubAppEditAdapter extends QuickRecycleAdapter<SubAppEditAdapter.EditableSubAppWrapper, SubAppEditAdapter.SubAppAddViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Written by getMovementFlags for the row about to be dragged and read by canDropOver. It is
     * null until the first drag, and canDropOver refuses every target while it is null.
     */
    private DragRange mDragRange;

    SubAppEditAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows report type 1 and app rows type 0. Both layouts share one holder class, and
        // bindValue picks which views to fill.
        EditableSubAppWrapper subAppWrapper = getMDataList().get(position);
        return subAppWrapper.getItemViewType();
    }

    @Override
    public SubAppAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EditableSubAppWrapper.ITEM_VIEW_TYPE_TITLE) {
            View itemView = LayoutInflater.from(getMCtx()).inflate(R.layout.adapter_sub_app_title, parent, false);
            return new SubAppAddViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(getMCtx()).inflate(R.layout.adapter_sub_app_select, parent, false);
            return new SubAppAddViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(SubAppAddViewHolder holder, int position) {
        EditableSubAppWrapper item = getItem(position);
        holder.bindValue(item);
    }

    @Override
    public int getMovementFlags(int adapterPosition) {
        EditableSubAppWrapper subAppWrapper = getMDataList().get(adapterPosition);
        if (subAppWrapper.isTitle()) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        } else {
            // Recorded as a side effect of the flags query, so the range matches the row that
            // ItemTouchHelper is about to drag. Only up and down drags are allowed, and swipe
            // flags are 0.
            mDragRange = computeDragRange(adapterPosition);
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    // An app may only be dropped among neighbours of the same category and element size.
    private DragRange computeDragRange(int dragPos) {
        int start = dragPos;
        int end = dragPos;
        SubApp dragSubApp = getMDataList().get(dragPos).getSubApp();

        // Rows above have an element size at least as large, because of the sort order. The scan
        // takes equal sizes and stops at a larger size or at the category title. For example, with
        // a title at 0 and sizes [3,2,2,2,1] at rows 1–5, dragging row 2 stops upward at row 1 (3
        // > 2), so start is 2. Downward it takes rows 3 and 4 and stops at row 5 (1 < 2), so the
        // range is 2..4.
        for (int i = dragPos - 1; i >= 0; i--) {
            EditableSubAppWrapper wrapper = getMDataList().get(i);
            if (wrapper.isTitle()) {
                break;
            }

            if (wrapper.getSubApp().getElemSize() > dragSubApp.getElemSize()) {
                break;
            } else {
                start = i;
            }
        }

        for (int i = dragPos + 1; i < getMDataList().size(); i++) {
            EditableSubAppWrapper wrapper = getMDataList().get(i);
            if (wrapper.isTitle()) {
                break;
            }

            if (wrapper.getSubApp().getElemSize() < dragSubApp.getElemSize()) {
                break;
            } else {
                end = i;
            }
        }

        return new DragRange(start, end);
    }

    /**
     * When the mapped list is empty the current rows are kept. The list is sorted before
     * replaceAll, so display order does not depend on the order the categories arrived in.
     */
    public void replace(List<SubAppCategory> subAppCategories) {
        List<EditableSubAppWrapper> adapterDataList = map(subAppCategories);
        if (!adapterDataList.isEmpty()) {
            Collections.sort(adapterDataList, mAdapterComparator);
            replaceAll(adapterDataList);
        }
    }

    /**
     * Categories with a null or empty app list get no title row, so every title that is emitted is
     * followed by at least one app row.
     */
    private List<EditableSubAppWrapper> map(List<SubAppCategory> subAppCategories) {
        List<EditableSubAppWrapper> result = new ArrayList<>();
        for (SubAppCategory subAppCategory : subAppCategories) {
            if (!Util_collectionKt.isNullOrEmpty(subAppCategory.getSubAppList())) {
                result.add(EditableSubAppWrapper.newTitle(subAppCategory));
                result.addAll(EditableSubAppWrapper.covertToEditableSubAppWrapperList(subAppCategory.getSubAppList()));
            }
        }

        return result;
    }

    // Orders by category, title first, then by element size descending, then by SNO.
    private Comparator<EditableSubAppWrapper> mAdapterComparator = new Comparator<EditableSubAppWrapper>() {
        @Override
        public int compare(EditableSubAppWrapper lhs, EditableSubAppWrapper rhs) {
            // If either side is null the result is 0. A title's category number comes from its own
            // category, and an app's from subApp.getCategory(). Example within one category: apps
            // C(size 4, SNO 9), B(size 2, SNO 3) and A(size 2, SNO 5) sort as C, B, A.
            int result = 0;
            if (lhs != null && rhs != null) {
                int lhsCategorySNO = getCategorySNO(lhs);
                int rhsCategorySNO = getCategorySNO(rhs);
                if (lhsCategorySNO == rhsCategorySNO) {

                    if (lhs.isTitle()) {
                        result = -1;
                    } else if (rhs.isTitle()) {
                        result = 1;
                    } else {
                        SubApp lhsSubApp = lhs.getSubApp();
                        SubApp rhsSubApp = rhs.getSubApp();
                        result = lhsSubApp.getElemSize() == rhsSubApp.getElemSize() ?
                                lhsSubApp.getSNO() - rhsSubApp.getSNO() :
                                rhsSubApp.getElemSize() - lhsSubApp.getElemSize();
                    }
                } else {
                    result = lhsCategorySNO - rhsCategorySNO;
                }
            }

            return result;
        }

        private int getCategorySNO(EditableSubAppWrapper appWrapper) {
            if (appWrapper.isTitle()) {
                return appWrapper.getSubAppCategory().getSNO();
            } else {
                SubApp subApp = appWrapper.getSubApp();
                return subApp.getCategory().getSNO();
            }
        }
    };

    /**
     * Each title's category is cloned in on-screen order and the clones get SNO 1, 2, 3 and so on,
     * leaving the categories held in the list unchanged. If cloning fails, the trace is printed
     * and the categories collected so far are returned.
     */
    List<SubAppCategory> getSubAppCategories() {
        List<SubAppCategory> subAppCategories = new ArrayList<>();
        try {
            int SNO = 0;
            for (EditableSubAppWrapper appWrapper : getMDataList()) {
                if (appWrapper.isTitle()) {
                    SubAppCategory subAppCategory = (SubAppCategory) appWrapper.getSubAppCategory().clone();
                    subAppCategory.setSNO(++SNO);
                    subAppCategories.add(subAppCategory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subAppCategories;
    }

    /**
     * Only app rows with the selected flag set are included. Numbering runs across the whole list,
     * not per category; for example, two checked apps in the first category and one in the second
     * get SNO 1, 2 and 3. A clone failure returns the apps collected so far.
     */
    List<SubApp> getSelectedApps() {
        List<SubApp> modifiedSubApps = new ArrayList<>();
        try {
            int sno = 0;
            for (EditableSubAppWrapper appWrapper : getMDataList()) {
                if (!appWrapper.isTitle() && appWrapper.getSubApp().isSelected()) {
                    SubApp subApp = (SubApp) appWrapper.getSubApp().clone();
                    subApp.setSNO(++sno);
                    modifiedSubApps.add(subApp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modifiedSubApps;
    }

    /**
     * Targets reach here only after canDropOver, so swaps stay inside one category and size group.
     * Swapping the SNO values as well as the positions keeps the new order if the list is later
     * re-sorted, for example by a category arrow. The method returns true even when a title row is
     * involved and nothing moves.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        int fromPosition = fromViewHolder.getAdapterPosition();
        int targetPosition = targetViewHolder.getAdapterPosition();
        EditableSubAppWrapper fromAppWrapper = getItem(fromPosition);
        EditableSubAppWrapper targetAppWrapper = getItem(targetPosition);

        if (!fromAppWrapper.isTitle() && !targetAppWrapper.isTitle()) {

            SubApp fromSubApp = fromAppWrapper.getSubApp();
            SubApp targetSubApp = targetAppWrapper.getSubApp();

            int fromSNO = fromSubApp.getSNO();
            int targetSNO = targetSubApp.getSNO();
            fromSubApp.setSNO(targetSNO);
            targetSubApp.setSNO((short) fromSNO);
            Collections.swap(getMDataList(), fromPosition, targetPosition);
            notifyItemMoved(fromPosition, targetPosition);

        }

        return true;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // The target's position is checked against the inclusive range recorded when this drag
        // began.
        int targetPos = target.getAdapterPosition();
        return mDragRange != null && mDragRange.inRange(targetPos);
    }

    class SubAppAddViewHolder extends RecyclerView.ViewHolder {

        private final ImageView appImage;
        private final ImageView ivDown;
        private final ImageView ivUp;
        private final TextView nameText;
        private final TextView sizeText;
        private final TextView titleText;
        private final AppCompatCheckBox checkBox;

        SubAppAddViewHolder(View itemView) {
            super(itemView);
            appImage = (ImageView) itemView.findViewById(R.id.app_img);
            ivDown = (ImageView) itemView.findViewById(R.id.iv_down);
            ivUp = (ImageView) itemView.findViewById(R.id.iv_up);
            nameText = (TextView) itemView.findViewById(R.id.app_name);
            sizeText = (TextView) itemView.findViewById(R.id.app_size);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.check_box);
            titleText = (TextView) itemView.findViewById(R.id.tv_section_title);
        }

        /**
         * Finds the nearest title above this row, or null for the first category. bindTitle uses
         * the result to hide the up arrow.
         */
        private SubAppCategory getPreSubAppCategory(int adapterPosition) {
            for (int i = adapterPosition - 1; i >= 0; i--) {
                EditableSubAppWrapper appWrapper = getMDataList().get(i);
                if (appWrapper.isTitle()) {
                    return appWrapper.getSubAppCategory();
                }
            }
            return null;
        }

        /**
         * Finds the nearest title below this row, or null for the last category. bindTitle uses
         * the result to hide the down arrow.
         */
        private SubAppCategory getNextSubAppCategory(int adapterPosition) {
            for (int i = adapterPosition + 1; i < getMDataList().size(); i++) {
                EditableSubAppWrapper appWrapper = getMDataList().get(i);
                if (appWrapper.isTitle()) {
                    return appWrapper.getSubAppCategory();
                }
            }
            return null;
        }

        /**
         * Two whole blocks of rows change places, so the list is fully re-sorted and rebound
         * instead of notifying a single move.
         */
        private void swapCateSNOAndRefresh(SubAppCategory cat1, SubAppCategory cat2) {
            int tmp = cat1.getSNO();
            cat1.setSNO(cat2.getSNO());
            cat2.setSNO(tmp);
            Collections.sort(getMDataList(), mAdapterComparator);
            notifyDataSetChanged();
        }

        public void bindValue(EditableSubAppWrapper appWrapper) {
            if (appWrapper.isTitle()) {
                bindTitle(appWrapper);
            } else {
                bindSubApp(appWrapper);
            }
        }

        private void bindSubApp(EditableSubAppWrapper appWrapper) {
            final SubApp subApp = appWrapper.getSubApp();
            sizeText.setText(subApp.getElemSizeName());

            checkBox.setVisibility(View.VISIBLE);
            // The model is updated only on user clicks. setChecked on the next line does not fire
            // an OnClickListener, so rebinding a recycled holder does not change the app's
            // selection.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subApp.setSelected(checkBox.isChecked());
                }
            });
            checkBox.setChecked(subApp.isSelected());

            ImageLoader.cancel(appImage);
            SubAppBiz.loadAppIcon(subApp, appImage);
            nameText.setText(subApp.getName());
        }

        private void bindTitle(EditableSubAppWrapper appWrapper) {
            // The neighbouring categories are captured at bind time. They stay current because
            // every swap triggers notifyDataSetChanged, which rebinds all titles with their new
            // neighbours.
            final int adapterPosition = getAdapterPosition();
            final SubAppCategory currentCateTitle = appWrapper.getSubAppCategory();
            final SubAppCategory preCateTitle = getPreSubAppCategory(adapterPosition);
            final SubAppCategory nextCateTitle = getNextSubAppCategory(adapterPosition);

            boolean hasUp = preCateTitle != null;
            boolean hasDown = nextCateTitle != null;


            ivUp.setVisibility(hasUp ? View.VISIBLE : View.GONE);
            ivDown.setVisibility(hasDown ? View.VISIBLE : View.GONE);
            ivUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swapCateSNOAndRefresh(currentCateTitle, preCateTitle);
                }
            });

            ivDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swapCateSNOAndRefresh(currentCateTitle, nextCateTitle);
                }
            });

            titleText.setText(appWrapper.getSubAppCategory().getName());
        }
    }

    /**
     * Holds either a SubApp (data row) or a SubAppCategory (title row). The other field stays
     * null, so callers check isTitle before reading either one.
     */
    static class EditableSubAppWrapper {
        private static final int ITEM_VIEW_TYPE_TITLE = 1;
        private static final int ITEM_VIEW_TYPE_DATA = 0;

        private int mItemViewType;
        private SubApp mSubApp;
        private SubAppCategory mSubAppCategory;

        private boolean isTitle() {
            return mItemViewType == ITEM_VIEW_TYPE_TITLE;
        }

        EditableSubAppWrapper(SubApp subApp) {
            this.mSubApp = subApp;
            mItemViewType = ITEM_VIEW_TYPE_DATA;
        }

        EditableSubAppWrapper(SubAppCategory subAppCategory) {
            this.mSubAppCategory = subAppCategory;
            mItemViewType = ITEM_VIEW_TYPE_TITLE;
        }

        SubApp getSubApp() {
            return mSubApp;
        }

        SubAppCategory getSubAppCategory() {
            return mSubAppCategory;
        }

        public int getItemViewType() {
            return mItemViewType;
        }

        static EditableSubAppWrapper newTitle(SubAppCategory subAppCategory) {
            return new EditableSubAppWrapper(subAppCategory);
        }

        /**
         * A null app list gives an empty result, and each app gets its own wrapper in the given
         * order.
         */
        static List<? extends EditableSubAppWrapper> covertToEditableSubAppWrapperList(List<SubApp> subAppList) {
            List<EditableSubAppWrapper> appWrapperList = new ArrayList<>();
            if (subAppList != null) {
                for (int i = 0; i < subAppList.size(); i++) {
                    EditableSubAppWrapper appWrapper = new EditableSubAppWrapper(subAppList.get(i));
                    appWrapperList.add(appWrapper);
                }
            }

            return appWrapperList;
        }
    }

    /**
     * Both ends are inclusive; a range of 2..4 accepts positions 2, 3 and 4 only.
     */
    private class DragRange {
        public int start;
        public int end;

        DragRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        boolean inRange(int pos) {
            return pos >= start && pos <= end;
        }
    }
}
