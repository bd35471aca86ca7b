/*
 * Keeps one process-wide scan session that carries a model. newSession replaces any earlier
 * session, and getSession returns the current one, or null before the first newSession and after
 * closeSession. The static state lives in the nested holder class.
 */
package ms.frame.imagescan;

public class ImageScanSingleInstance
{
	IImageScanModel mModel;
	
	private static final class Holder
	{
		private static  ImageScanSingleInstance instance = null;
		public static ImageScanSingleInstance newSession(IImageScanModel aModel)
		{
			// The previous session is only dropped; anyone still holding it keeps seeing its old
			// model.
			instance = null;
			instance = new ImageScanSingleInstance(aModel);
			return instance;
		}
		
		public static ImageScanSingleInstance getSession()
		{
			return instance;
		}
		public static void closeSession()
		{
			instance = null;
		}
	}
	/**
	 * Private, so sessions are created only through newSession.
	 */
	private ImageScanSingleInstance(IImageScanModel aListener)
	{
		mModel = aListener;
	}

	public static ImageScanSingleInstance newSession(IImageScanModel aListener)
	{
		return Holder.newSession(aListener);
	}
	public static void closeSession()
	{
		Holder.closeSession();
	}
	public static ImageScanSingleInstance getSession()
	{
		return Holder.getSession();
	}
	
	public IImageScanModel getModelListener()
	{
		return mModel;
	}
}
