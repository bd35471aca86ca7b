/*
 * Holds the image list of a scan session together with the start position, extra menu labels and
 * whether deletion is allowed. A null or empty list is replaced with a new empty ArrayList and
 * turns the more button off. Any other list is kept as given, so deleting an item also removes it
 * from the caller's list. Deletion needs the listener's approval before an item is removed.
 */
package ms.frame.imagescan;

import java.util.ArrayList;
import java.util.List;

public class ImageScanModel implements IImageScanModel
{

	protected int FirstPosition;
	protected List<? extends IImageScanItem> ImageItems;
	protected String[] MoreMenus;
	protected boolean showMoreButton;
	protected boolean canDelete;
	IImageScanListener mListener;

	public ImageScanModel(int firstPosition, List<? extends IImageScanItem> imageItems)
	{		
		this(firstPosition, null, imageItems);
	}

	public ImageScanModel(int firstPosition, String[] moreMenus, List<? extends IImageScanItem> imageItems)
	{
		this(firstPosition, moreMenus, imageItems,false,null);
	}
	
	/**
	 * showMoreButton depends only on whether items exist, not on whether moreMenus were given.
	 */
	public ImageScanModel(int firstPosition, String[] moreMenus, List<? extends IImageScanItem> imageItems,boolean canDelete,IImageScanListener aListener)
	{
		this.FirstPosition = firstPosition;
		this.canDelete = canDelete;
		this.MoreMenus = moreMenus;
		this.mListener = aListener;
		if (imageItems == null || imageItems.size() == 0)
		{
			this.showMoreButton = false;
			this.ImageItems = new ArrayList<IImageScanItem>();
		}
		else
		{
			this.showMoreButton = true;
			this.ImageItems =  imageItems;
		}
	}

	@Override
	public int getScanCount()
	{
		return ImageItems.size();
	}

	@Override
	public int getScanFirstPosition()
	{
		return FirstPosition;
	}

	@Override
	public IImageScanItem getScanItem(int position)
	{
		return ImageItems.get(position);
	}

	@Override
	public String[] getScanMoreButtonMenus()
	{
		return MoreMenus;
	}

	@Override
	public boolean showMoreButton()
	{
		return showMoreButton;
	}

	@Override
	public boolean canDeleteItem()
	{
		return canDelete;
	}

	@Override
	public boolean deleteScanItem(int position)
	{
		// Returns true only when a listener exists, approves the item at position and the removal
		// yields a non-null item; an out-of-range position throws from List.get before the
		// listener is asked.
		if (mListener != null)
		{
			if (mListener.onImageScanDeleteItem(getScanItem(position)))
			{
				IImageScanItem removedItem = ImageItems.remove(position);
				if(removedItem != null)
				{
					return true;
				}
			}
		}
			
		return false;
	}

}
