/*
 * Holds the views of one grid cell and draws its selection state. bindValue records the cell's
 * position, loads the image and, for choice types, asks the listener for the item's index in the
 * selection. setChoiceState then shows either a numbered text or a tag image, and adds an overlay
 * when the item is selected. A tap on the choice area asks the listener to toggle the item and
 * stores the index it returns. In text mode, unselecting an item triggers renumbering of the other
 * cells.
 */
package ucux.app.pbcoms.imageprovider;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;

public class ImageItemViewHolder extends QuickAdapter.ViewHolder implements View.OnClickListener {
    public ImageView ivContent;
    public TextView tvChoiceText;
    public ImageView ivChoiceTag;
    public FrameLayout grpChoice;
    public View vOverlay;
    public static final int HOLDER_TYPE_IMAGE = 0;
    public static final int HOLDER_TYPE_CHOICE_IMAGE = 1;
    public static final int HOLDER_TYPE_CHOICE_TEXT = 2;
    /**
     * Adapter position of the item bound most recently. onClick and renumbering use it to find the
     * item.
     */
    int position;
    /**
     * Index of the item in the selection list, or -1 when it is not selected.
     */
    int choicePosition = -1;
    int viewType = 0;
    OnImageItemViewHolderListener mListener;

    public ImageItemViewHolder(View itemView, AbsListView.LayoutParams lParams, FrameLayout.LayoutParams fParams
        , OnImageItemViewHolderListener listener) {
        super(itemView);
        mListener = listener;
        mView.setLayoutParams(lParams);
        ivContent = (ImageView) itemView.findViewById(R.id.img_content);
        ivContent.setLayoutParams(fParams);
        tvChoiceText = (TextView) itemView.findViewById(R.id.iv_choice_text);
        ivChoiceTag = (ImageView) itemView.findViewById(R.id.iv_choice_tag);
        grpChoice = (FrameLayout) itemView.findViewById(R.id.grp_choice);
        grpChoice.setOnClickListener(this);
        vOverlay = itemView.findViewById(R.id.v_overlay);
        vOverlay.setLayoutParams(fParams);
        // The tag image stays hidden until setChoiceState selects image mode.
        ivChoiceTag.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try
        {
            // The boolean passed is whether the item was selected before the tap. The listener
            // returns the new selection index, or a negative value when the item is now
            // unselected.
            choicePosition = mListener.onImageItemChoiceChanged(position, (choicePosition >= 0));
            setChoiceState();
            // Unselecting one item can shift the numbers of the items after it, so other cells
            // need refreshing, and only text mode shows those numbers.
            if (choicePosition < 0 && viewType == HOLDER_TYPE_CHOICE_TEXT)
                mListener.refreshOtherChoiceTags();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    public void bindValue(ImageItem item, int position) {
        this.position = position;
        ImageLoader.loadLocalNoAnim(item.Path, ivContent, R.drawable.ph_square_img);
        viewType = mListener.getViewHolderType(position);
        if (viewType != HOLDER_TYPE_IMAGE) {
            grpChoice.setVisibility(View.VISIBLE);
            choicePosition = mListener.getImageItemChoicePosition(this.position);
            setChoiceState();
        }
        else
        {
            vOverlay.setVisibility(View.GONE);
            grpChoice.setVisibility(View.GONE);
        }
    }

    public void setChoicePosition(int choicePosition) {
        this.choicePosition = choicePosition;
        setChoiceState();
    }

    private void setChoiceState() {
        if (viewType == HOLDER_TYPE_CHOICE_IMAGE) {
            tvChoiceText.setVisibility(View.GONE);
            ivChoiceTag.setVisibility(View.VISIBLE);
        } else {
            tvChoiceText.setVisibility(View.VISIBLE);
            ivChoiceTag.setVisibility(View.GONE);
        }
        if(choicePosition >= 0)
        {
            vOverlay.setVisibility(View.VISIBLE);
            ivChoiceTag.setEnabled(true);
            tvChoiceText.setEnabled(true);
            // Indexes start at zero, so the first selected image shows 1 and index 2 shows 3.
            tvChoiceText.setText(String.valueOf(choicePosition + 1));
        }
        else
        {
            vOverlay.setVisibility(View.GONE);
            tvChoiceText.setText("");
            tvChoiceText.setEnabled(false);
            ivChoiceTag.setEnabled(false);
        }
    }

    public interface OnImageItemViewHolderListener
    {
        int onImageItemChoiceChanged(int position, boolean isChoosed) throws Exception;
        int getImageItemChoicePosition(int position);
        int getViewHolderType(int position);
        void refreshOtherChoiceTags();
    }
}
