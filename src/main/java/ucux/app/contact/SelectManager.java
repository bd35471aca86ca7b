/*
 * Holds the contacts currently selected across all selection lists in one process-wide instance,
 * keyed by each item's getMapKey so the same contact reached from different lists counts once.
 * Lists call updateDataStatus to copy this selection into their items' flags. cloneData and
 * restoreBooks take and roll back a snapshot, and init combines clearing with snapshotting. It
 * also declares the host interface the selection fragments call, and a view holder for bottom-bar
 * items.
 */
package ucux.app.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ucux.app.R;
import ucux.app.entity.ContactSceneDataType;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.impl.IContactBook;
import ucux.impl.IContactSelect;
import ucux.mgr.db.DBManager;

/**
 * 用于管理选中的数据
 * 
 */
public class SelectManager {
	/**
	 * Maps each map key to its selected item; every stored or checked item must implement
	 * IContactSelect.
	 */
	private HashMap<String, IContactSelect> books = new HashMap<String, IContactSelect>();
	/**
	 * Snapshot taken by cloneData and consumed by restoreBooks.
	 */
	private HashMap<String, IContactSelect> cloneBooks = new HashMap<String, IContactSelect>();


    /**
     * Initialization-on-demand holder: the instance is created on the first getInstance call, and
     * JVM class initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static SelectManager instance = new SelectManager();
    }

    private SelectManager() {
    }

    public static SelectManager getInstance() {
        return Holder.instance;
    }

    public interface ISelectInterAction {
        void setTitle(String strTitle);

        /**
         *
         * @Title: onOrganClick
         * @Description:组织或下一级别列表
         */
        void onOrganClick(IContactBook data);

        /**
         *
         * @Title: onGroupClick
         * @Description: 群列表
         */
        void onGroupClick(Groups group);

        /**
         *
         * @Title: onMemeberClick
         * @Description: 只是查看他人资料用，单选与多选中，这里可以不需要
         */
        void onMemeberClick(Member member);

        List<IContactBook> getOrganBooks();

        List<IContactBook> getGroupBooks();
        /**
         * 获取选取消息接收类型
         */
        ContactSceneDataType getSceneDataType();

        /**
         *
         * @Title: isSingleChoice
         * @Description: 是否单选
         */
        boolean isSingleChoice();

    }

    public interface ISelectInterActionWithPM extends ISelectInterAction {

        /**
         *
         * @Title: onRecentSessionClick
         * @Description: 最近联系对象列表
         */
        void onRecentSessionClick();
    }


	/**
	 * @Title: cloneData
	 * @Description: 备份当前选中的数据
	 * @throws CloneNotSupportedException
	 */
	public void cloneData() throws CloneNotSupportedException {
		// HashMap.clone is shallow: the map is copied, but the items themselves are shared, so
		// later changes to an item's fields show in both maps.
		cloneBooks = (HashMap<String, IContactSelect>) books.clone();
	}

	/**
	 * 将缓存的数据恢复成原来的
	 */
	public void restoreBooks() {
		// The snapshot is emptied after restoring, so a second restore without a new cloneData
		// leaves the selection empty.
		books = (HashMap<String, IContactSelect>) cloneBooks.clone();
		cloneBooks.clear();
	}

	/**
	 *
	 * @Title: updateDataStatus
	 * @Description:更新数据展示状态（未做Object判断只能处理同一类对象，因为选择标准是由mapKay决定的）
	 * @param datas
	 */
	public void updateDataStatus(List<? extends IContactBook> datas) {
		// Each item is first reset and then marked only if its key is present; the cast throws
		// ClassCastException for items that do not implement IContactSelect.
		if (datas == null) {
			return;
		}

		for (IContactBook data : datas) {
			data.setSelected(false);
			if (books.containsKey(((IContactSelect) data).getMapKey())) {
				data.setSelected(true);
			}
		}
	}

	public boolean hasData() {
		return !(books == null || books.size() <= 0);
	}

	/**
	 *
	 * @Title: getBooks
	 * @Description: 获取展示数据
	 * @return
	 */
	public List<IContactBook> getBooks() {
		// Returns a new list on each call, in HashMap iteration order rather than selection order.
		List<IContactBook> datas = new ArrayList<IContactBook>();
		if (books.values().size() != 0)
			for (IContactSelect book : books.values()) {
				datas.add((IContactBook) book);
			}
		return datas;
	}
	/**
	 * Null leaves the selection untouched; an empty list clears it, and items sharing a key
	 * collapse to the last one.
	 */
	public void setBooks(List<IContactBook> booksList) {
		if (booksList != null) {
			this.books.clear();
			for (IContactBook book : booksList) {
				addData((IContactSelect) book);
			}
		}
	}

	public void addData(IContactSelect data) {
		books.put(data.getMapKey(), data);
	}

	/**
	 * Returns true only when an entry with the item's key existed and was removed.
	 */
	public boolean removeData(IContactSelect data) {
		boolean bOK = false;
		String strKey = data.getMapKey();
		if (books.containsKey(strKey)) {
			books.remove(strKey);
			bOK = true;
		}
		return bOK;
	}

	// 初始化状态
	public void init(boolean bClearIdentity, boolean bClone)
			throws CloneNotSupportedException {
		// When both flags are set, the maps are cleared before the snapshot is taken, so the
		// snapshot is empty.
		if (bClearIdentity) {
			clearAll();
			DBManager.instance().clearIdentityScope();
		}
		if (bClone) {
			cloneData();
		}
	}

	public void clearClone() {
		cloneBooks.clear();
	}

	public void clearData() {
		books.clear();
	}

	public void clearAll() {
		books.clear();
		cloneBooks.clear();
	}

	/**
	 * The holder sets itself as the view's tag, so code that has only the view can get back to the
	 * holder and its infoReceive.
	 */
	public static class ContactBottomHolder {
		public View view;
		public ImageView imageV;
		public TextView label;
		public IContactBook infoReceive;

		public ContactBottomHolder(Context context, IContactBook b) {
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_contact_select_bottom_item, null);
			imageV = (ImageView) view.findViewById(R.id.thumImg);
			label = (TextView) view.findViewById(R.id.thumName);
			SetValue(b);
			view.setTag(this);
		}

		public void SetValue(IContactBook b) {
			label.setText(b.getMainName());
			ImageLoader.load(b.getHead(), imageV, b.getDefResId());
			this.infoReceive = b;
		}
	}
}
