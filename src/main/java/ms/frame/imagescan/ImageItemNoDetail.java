/*
 * Base for scan items with no detail button and no title or description; subclasses supply the
 * remaining IImageScanItem members.
 */
package ms.frame.imagescan;

public abstract class ImageItemNoDetail implements IImageScanItem
{

	@Override
	public boolean showDetailButton()
	{
		return false;
	}

	@Override
	public String getImageScanDesc()
	{
		return null;
	}

	@Override
	public String getImageScanTitle()
	{
		return null;
	}

}
