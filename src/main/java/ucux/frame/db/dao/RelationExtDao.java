/*
 * A plain interface rather than a BaseDaoImpl subclass, so it has no getDao. Its member types are
 * looked up by gTypeId and mTypeId.
 */
package ucux.frame.db.dao;

import java.util.List;

import ucux.entity.relation.contact.MemberType;

/**
 * 关系扩展数据（成员类型）
 */
public interface RelationExtDao {
    void resetMemberTypes(List<MemberType> datas);

    long getMemberTypeCount(long gTypeId);

    List<MemberType> queryMemberTypeByGTypeId(long gTypeId);

    List<MemberType> queryMemberTypeByGTypeIdExcludeMTypeId(long gTypeId, long mTypeId);

    List<MemberType> queryMemberTypeByMTypeId(long mTypeId);
}
