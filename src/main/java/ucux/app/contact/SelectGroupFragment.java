/*
 * Shows the sub-groups and group-permission entries under one parent group so the user can pick
 * contacts from them. The host activity must implement SelectManager.ISelectInterAction, because
 * that listener supplies the scene type, the single-choice flag, the title and group-click
 * navigation. setListValue loads the member types for the parent's group type. With more than one
 * type it builds a tab row in the list header, and each checked tab reloads the list through
 * refreshByFilter; otherwise it builds the list directly. Every list is first passed through
 * SelectManager.updateDataStatus to mark selected items, then handed to FragmentBiz.refreshDatas,
 * and bottom-bar EventBus events deselect items.
 */
package ucux.app.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import easy.skin.base.BaseSkinFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.info.send.InfoSendBaseActivity;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.dao.MemberDao;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.MemberType;
import ucux.enums.GroupPer;
import ucux.frame.db.DaoMaster;
import ucux.impl.IContactBook;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * 通讯录二级目录第二级
 */
public class SelectGroupFragment extends BaseSkinFragment implements
		IIndexBarFilter, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Cached across onCreateView calls, so the same list, adapter and loaded data survive when the
	 * fragment's view is recreated.
	 */
	View mRootView;
	ContactAdapter adapter;
	StickyListHeadersListView mListView;

	IndexBarView indexBar;
	TextView floatText;
	/**
	 * Set in onAttach from the host activity; findViews and every loading method read it, so
	 * onAttach must run before onCreateView.
	 */
	SelectManager.ISelectInterAction mListener;

	/**
	 * The group whose children are listed; it comes from the "extra_data" argument in findViews
	 * and is replaced by refreshData when another parent is chosen.
	 */
	Groups parentGroup;

	/**
	 * Added as a list header before the adapter is set; it holds menuGroup only when the parent
	 * has more than one member type.
	 */
	LinearLayout tabContainer;
	RadioGroup menuGroup;

	/**
	 * Puts the parent under the "extra_data" key; findViews reads that key and refreshData
	 * rewrites it, so all three must use the same key.
	 */
	public static SelectGroupFragment getIntance(Groups groups) {
		SelectGroupFragment fragment = new SelectGroupFragment();
		Bundle args = new Bundle();
		args.putParcelable("extra_data", groups);
		fragment.setArguments(args);
		return fragment;
	}


    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ISelectInterAction.
		mListener = (SelectManager.ISelectInterAction) activity;
		// Paired with the unregistration in onDetach; the subscribers below use adapter, which
		// exists only after onCreateView has run.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppUtil.unregistEventBus(this);
	}

	/**
	 * Fired when a contact is removed from the bottom selection bar, so the matching row in this
	 * list is unchecked as well.
	 */
	@Subscriber(tag = "EVENT_BOTTOM_DELETE_CONTACT")
	public void onBottomDelItem(IContactBook book) {
		adapter.unSelectItem(book);
	}

	@Subscriber(tag = "EVENT_BOTTOM_CLEAR")
	public void onBottomClear(String tem) {
		adapter.unSelectAll();
	}

	/**
	 * The title is reset on every resume because other screens sharing the activity also set it;
	 * any exception here, for example from a null parentGroup, is swallowed so resume is not
	 * interrupted.
	 */
	public void onResume() {
		try {
			super.onResume();
			mListener.setTitle(parentGroup.getMainName());
		} catch (Exception ex) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and wires everything; later calls detach the cached view from
		// its old parent, because a View can have only one parent and adding it again would throw
		// IllegalStateException.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_contact_content,
					null);
			findViews();
		} else {
			ViewGroup parentView = (ViewGroup) mRootView.getParent();
			if (parentView != null) {
				parentView.removeView(mRootView);
			}
		}

		return mRootView;
	}

	private void findViews() {
		mListView = (StickyListHeadersListView) mRootView
				.findViewById(R.id.list_view);
		ImageLoader.setPauseOnScrollListener(mListView.getWrappedList());
		mListView.setOnItemClickListener(this);
		// This header shifts every list position by the header count, which onItemClick subtracts
		// again.
		tabContainer = new LinearLayout(getActivity());
		mListView.addHeaderView(tabContainer);

		indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
		indexBar.setIndexBarFilter(this);

		floatText = (TextView) mRootView.findViewById(R.id.floating_textview);

		TextView emptyView = (TextView) mRootView.findViewById(R.id.empty_view);
		mListView.setEmptyView(emptyView);
		emptyView.setText("你还没有任何联系人信息哦。");

		// Single choice gives Normal; multi-choice in AllButGroup or AddInnerOrganButGroup gives
		// EditButNoGroup; every other multi-choice scene gives Edit.
		ContactAdapter.AdapterState adapterState = ContactAdapter.AdapterState.Normal;

		boolean isSinglelChoice = mListener.isSingleChoice();
		if (isSinglelChoice) {
			adapterState = ContactAdapter.AdapterState.Normal;
		} else if (mListener.getSceneDataType() == ContactSceneDataType.AllButGroup
				|| mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrganButGroup) {
			adapterState = ContactAdapter.AdapterState.EditButNoGroup;
		} else {
			adapterState = ContactAdapter.AdapterState.Edit;
		}

		adapter = new ContactAdapter(getActivity(), new ArrayList<IContactBook>(),
				adapterState);

		adapter.setEmptyView(true, "没有可选的群组");
		mListView.setAdapter(adapter);
		// Read only after the adapter is attached, because setListValue, called next, needs both
		// parentGroup and adapter.
		parentGroup = (Groups) getArguments().getParcelable("extra_data");
		setListValue();
	}

	/**
	 * If the GID is unchanged, only the selection flags are re-synced from SelectManager and the
	 * rows redrawn, with no query; otherwise the new parent is written back into the arguments so
	 * a recreated fragment keeps it, and the list is rebuilt.
	 */
	public void refreshData(Groups parent) {
		// 不需要从DB获取数据，
		if (parentGroup != null && parentGroup.getGID() == parent.getGID()) {
			SelectManager.getInstance().updateDataStatus(
					adapter.getDatas());
			adapter.notifyDataSetChanged();
		} else {
			parentGroup = parent;
			getArguments().putParcelable("extra_data",
					parentGroup);
			setListValue();
		}
	}

	/**
	 * The two SubGroup send scenes take member types from OtherBiz.getMemberTypesNoTeacher; all
	 * other scenes query them by the parent's group type ID.
	 */
	private void setListValue() {
		mListener.setTitle(parentGroup.getMainName());

		List<MemberType> groupTypes = null;
		long sType = parentGroup.getGTypeID();
        ContactSceneDataType sceneType= mListener.getSceneDataType();
        if (sceneType == ContactSceneDataType.SendHomeWorkInnerOrganSubGroup
                || sceneType == ContactSceneDataType.SendInfoInnerOrganSubGroup) {
			groupTypes = OtherBiz.getMemberTypesNoTeacher(sType);

		} else {
			groupTypes = DaoMaster.INSTANCE.getRelationExtDao()
					.queryMemberTypeByGTypeId(sType);
		}

		// Drops member type 13 when GroupBiz says no student tab is shown; the break stops the
		// for-each right after the removal, so its iterator is never advanced over the modified
		// list.
		if (!GroupBiz.isShowStudentTab(parentGroup) && groupTypes != null) {
			for (MemberType mt : groupTypes) {
				if (mt.getMTypeID() == 13) {
					groupTypes.remove(mt);
					break;
				}
			}
		}

		// Old tabs and their skin registrations are removed first, so switching to another parent
		// does not stack a second tab set.
		tabContainer.removeAllViews();
		if (menuGroup != null) {
			removeAllSkinView(menuGroup);
			menuGroup.removeAllViews();
		}
		// With two or more types, the list content is loaded later, when a tab is checked and
		// onCheckedChanged calls refreshByFilter.
		if (groupTypes != null && groupTypes.size() > 1) {
			// 拆分tab
			initTabGroup(groupTypes);
		} else {
			List<IContactBook> grpsAndPers = null;
			boolean bFilterClasses = false;


            // The three send scenes set bFilterClasses, which routes them to the class-filtering
            // queries below.
            ContactSceneDataType sceneDataType = mListener.getSceneDataType();
            if (sceneDataType == ContactSceneDataType.SendInfoInnerOrgan
                    || sceneDataType == ContactSceneDataType.SendHomeWorkInnerOrganSubGroup
                    || sceneDataType == ContactSceneDataType.SendInfoInnerOrganSubGroup) {
				bFilterClasses = true;
			}

			// In scenes that neither send nor add, direct sub-groups come from the DB; when
			// exactly one member type exists, it is stamped on each group. No sub-groups gives an
			// empty list, not null.
			if (!bFilterClasses
					&& mListener.getSceneDataType() != ContactSceneDataType.AddInnerOrgan
					&& mListener.getSceneDataType() != ContactSceneDataType.AddInnerOrganButGroup) {
				List<Groups> subGroups = DaoMaster.INSTANCE.getGroupDao()
						.querySubGroups(parentGroup.getGID());
				if (subGroups != null && subGroups.size() > 0) {
					if (groupTypes != null && groupTypes.size() == 1) {
						for (Groups grp : subGroups) {
							grp.setMtypeId(groupTypes.get(0).getMTypeID());
							grp.setMtypeName(groupTypes.get(0).getName());
						}
					}
					grpsAndPers = new ArrayList<>(subGroups);
				} else {
					grpsAndPers = new ArrayList<>();
				}
			} else {
				// For example, one member type with ID 11 in SendInfoInnerOrgan takes the
				// filter-classes query, then the type-112 check, then the send-permission check.
				if (groupTypes != null && groupTypes.size() == 1) {
					long gTypeId = groupTypes.get(0).getMTypeID();
					String sName = groupTypes.get(0).getName();
					if (bFilterClasses) {
						if (sceneDataType == ContactSceneDataType.SendInfoInnerOrgan) {
							grpsAndPers = GroupBiz
									.getSubGrpsAndGrpPermissionsFilterClasses(
											parentGroup.getGID(), gTypeId,
											sName, true);
							// 类型112的群只在当前用户是其类型11成员时保留
							if (gTypeId == 11) {
								// The check counts member rows matching this group's GID, the
								// cached current UID and member type 11; a count of zero drops the
								// group. Removing through the iterator avoids
								// ConcurrentModificationException.
								Iterator<IContactBook> iter = grpsAndPers
										.iterator();

								while (iter.hasNext()) {
									IContactBook bean = iter.next();
									if (bean instanceof Groups) {
										Groups temGrp = (Groups) bean;
										if (temGrp.getGTypeID() == 112) {
											if (DBManager
													.instance()
													.getDaoSession()
													.getMemberDao()
													.queryBuilder()
													.where(MemberDao.Properties.GID
                                                                    .eq(temGrp.getGID()),
															MemberDao.Properties.UID
                                                                    .eq(AppDataCache
                                                                            .instance()
                                                                            .getUID()),
															MemberDao.Properties.MTypeID
                                                                    .eq((short) 11))
													.count() <= 0) {
												iter.remove();
											}
										}
									}
								}
							}

							// 非组织管理员时，只保留有发送权限的群
							if (!ContactsBiz.isOrganManager(parentGroup.getGID())
									&& !GroupBiz
											.canSendAllTeacherOrStaff(grpsAndPers)) {
								// This check passes a fixed scene value of 1, while the class-only
								// branch below passes the current send scene from
								// InfoSendBaseActivity.
								Iterator<IContactBook> iter = grpsAndPers
										.iterator();
								while (iter.hasNext()) {
									IContactBook bean = iter.next();
									if (bean instanceof Groups) {
										Groups temGrp = (Groups) bean;
										if (!ContactsBiz.canSendInfoInGroup(
												temGrp.getGID(), 1)) {
											iter.remove();
										}
									}
								}
							}

						} else {
							// The two SubGroup send scenes list only class groups, keeping those
							// where the current send scene is permitted.
							grpsAndPers = GroupBiz
									.getSubGrpsAndGrpPermissionsOnlyClasses(
											parentGroup.getGID(), gTypeId,
											sName, true);
							Iterator<IContactBook> iter = grpsAndPers
									.iterator();
							while (iter.hasNext()) {
								IContactBook bean = iter.next();
								if (bean instanceof Groups) {
									Groups temGrp = (Groups) bean;
									boolean bOK = ContactsBiz
											.canSendInfoInGroup(
													temGrp.getGID(),
													InfoSendBaseActivity.Companion
															.getMSendScene());
									if (!bOK) {
										iter.remove();
									}
								}
							}
						}

					} else if (mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrgan
							|| mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrganButGroup) {
						grpsAndPers = GroupBiz.getSubGroupsWithMtype(
								parentGroup.getGID(), gTypeId, sName);
					}
				} else {
					// Reached when there are no member types, either null or an empty list, so
					// bFilterClasses alone decides what getSubGroupsAndGrpPermissions returns.
					grpsAndPers = GroupBiz.getSubGroupsAndGrpPermissions(
                            parentGroup.getGID(), bFilterClasses);
				}
				// 过滤掉其他群和隐藏的权限项
				Iterator<IContactBook> itGrpPers = grpsAndPers.iterator();
				// Only GroupPermission entries are tested; Groups entries always pass this filter.
				while (itGrpPers.hasNext()) {
					IContactBook grpPerBean = itGrpPers.next();
					if(grpPerBean instanceof GroupPermission) {
						GroupPermission grpPer = (GroupPermission) grpPerBean;
						if (grpPer.getPer() == GroupPer.OtherGroup.getValue()
								|| grpPer.getIsHide()) {
							itGrpPers.remove();
						}
					}
				}
			}

			// Selection flags must be applied before the list reaches the adapter, so the
			// checkboxes match what SelectManager already holds.
			SelectManager.getInstance().updateDataStatus(grpsAndPers);
			FragmentBiz.refreshDatas(getActivity(), adapter, indexBar,
					grpsAndPers);
		}
	}

	// 拆分tab
	void initTabGroup(List<MemberType> groupTypes) {
		// The radio group is created once and reused; its items are rebuilt for each parent.
		// onCheckedChanged reads a MemberType from the button tag, so the tab items are expected
		// to carry one.
		if (groupTypes != null && groupTypes.size() > 1) {
			if (menuGroup == null) {
				menuGroup = FragmentBiz.createGoupTabGroup(tabContainer
						.getContext());
			}
			FragmentBiz.createGroupTabItemsForSelect(tabContainer.getContext(),
					menuGroup, groupTypes, this, this);
			tabContainer.addView(menuGroup);
		}
	}

	/**
	 * Maps the index bar section to an adapter position and jumps there; any exception is ignored
	 * so an index tap cannot crash the screen.
	 */
	@Override
	public void filterList(float sideIndexY, int position, String previewText,
			boolean IsToast) {
		try {
			int idx = adapter.getPositionForSection(position);
			mListView.setSelection(idx);
		} catch (Exception e) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// List positions include header views, so with the one tab header a click at position
			// 1 maps to adapter item 0; negative results come from header clicks and are ignored.
			int headerCount = mListView.getHeaderViewsCount();
			position = position - headerCount;
			if( position>=0 && !adapter.isEmptyView(position)) {
				IContactBook item = (IContactBook) adapter.getItem(position);
				// A permission row toggles its own checkbox through performClick, so the adapter's
				// checkbox handling does the selection; a group row instead asks the host to open
				// that group.
				if (item instanceof GroupPermission) {
					ContactAdapter.ViewHolder holder = (ContactAdapter.ViewHolder) view.getTag();
					holder.mCheckBox.performClick();
				} else if (item instanceof Groups) {
					Groups group = (Groups) item;
					mListener.onGroupClick(group);
				}
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A radio group also fires for the tab being unchecked; reacting only to the checked one
		// avoids loading the list twice.
		if (isChecked) {
			try {
				MemberType mt= (MemberType) buttonView.getTag();
				refreshByFilter(mt.getMTypeID(),mt.getName());
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}

	/**
	 * Mirrors the single-type path of setListValue, using the checked tab's member type. In scenes
	 * that neither send nor add, it uses GroupBiz.getSubGroups filtered by that type; the
	 * OtherGroup and hidden-permission filter applies only to the send scenes.
	 */
	private void refreshByFilter(long mtypeID, String mname) {
		List<IContactBook> grpsAndPers = null;
		boolean bFilterClasses = false;

		ContactSceneDataType sceneDataType = mListener.getSceneDataType();
		if (sceneDataType == ContactSceneDataType.SendInfoInnerOrgan
				|| sceneDataType == ContactSceneDataType.SendHomeWorkInnerOrganSubGroup
				|| sceneDataType == ContactSceneDataType.SendInfoInnerOrganSubGroup) {
			bFilterClasses = true;
		}

		if (bFilterClasses) {
			if (sceneDataType == ContactSceneDataType.SendInfoInnerOrgan) {

				grpsAndPers = GroupBiz.getSubGrpsAndGrpPermissionsFilterClasses(
						parentGroup.getGID(), mtypeID, mname, true);
				// 类型112的群只在当前用户是其类型11成员时保留
				if (mtypeID == 11) {
					Iterator<IContactBook> iter = grpsAndPers.iterator();

					while (iter.hasNext()) {
						IContactBook bean = iter.next();
						if (bean instanceof Groups) {
							Groups temGrp = (Groups) bean;
							if (temGrp.getGTypeID() == 112) {
								if (DBManager
										.instance()
										.getDaoSession()
										.getMemberDao()
										.queryBuilder()
										.where(MemberDao.Properties.GID.eq(temGrp
                                                        .getGID()),
												MemberDao.Properties.UID.eq(AppDataCache
                                                        .instance().getUID()),
												MemberDao.Properties.MTypeID.eq((short) 11))
										.count() <= 0) {
									iter.remove();
								}
							}
						}
					}
				}

				// 非组织管理员时，只保留有发送权限的群
				if (!ContactsBiz.isOrganManager(parentGroup.getGID())
						&& !GroupBiz.canSendAllTeacherOrStaff(grpsAndPers)) {
					Iterator<IContactBook> iter = grpsAndPers.iterator();
					while (iter.hasNext()) {
						IContactBook bean = iter.next();
						if (bean instanceof Groups) {
							Groups temGrp = (Groups) bean;
							if (!ContactsBiz.canSendInfoInGroup(temGrp.getGID(),
									1)) {
								iter.remove();
							}
						}
					}
				}

			} else {
				grpsAndPers = GroupBiz
						.getSubGrpsAndGrpPermissionsOnlyClasses(
								parentGroup.getGID(), mtypeID, mname, true);
				Iterator<IContactBook> iter = grpsAndPers.iterator();
				while (iter.hasNext()) {
					IContactBook bean = iter.next();
					if (bean instanceof Groups) {
						Groups temGrp = (Groups) bean;
						boolean bOK = ContactsBiz.canSendInfoInGroup(
								temGrp.getGID(),
                                InfoSendBaseActivity.Companion.getMSendScene());
						if (!bOK) {
							iter.remove();
						}
					}
				}
			}

			// 过滤掉其他群和隐藏的权限项
			Iterator<IContactBook> itGrpPers = grpsAndPers.iterator();

			while (itGrpPers.hasNext()) {
				IContactBook grpPerBean = itGrpPers.next();
				if(grpPerBean instanceof GroupPermission) {
					GroupPermission grpPer = (GroupPermission) grpPerBean;
					if (grpPer.getPer() == GroupPer.OtherGroup.getValue()
							|| grpPer.getIsHide()) {
						itGrpPers.remove();
					}
				}
			}

		} else if (mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrgan
				|| mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrganButGroup) {
			grpsAndPers = GroupBiz.getSubGroupsWithMtype(parentGroup.getGID(),
					mtypeID, mname);
		}else{
            // Every sub-group gets the tab's type ID and name, so the list knows which member type
            // it was loaded for.
            List<Groups> subGroups = GroupBiz.getSubGroups(parentGroup.getGID(), mtypeID);
            for (Groups grp : subGroups) {
                {
                    grp.setMtypeId(mtypeID);
                    grp.setMtypeName(mname);
                }
            }
            if (subGroups != null && subGroups.size() > 0) {
                grpsAndPers = new ArrayList<>(subGroups);
            } else {
                grpsAndPers = new ArrayList<>();
            }
        }

		// Same order as setListValue: sync the selection flags first, then refresh the adapter and
		// the index bar.
		SelectManager.getInstance().updateDataStatus(grpsAndPers);
		FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, grpsAndPers);
	}
}
