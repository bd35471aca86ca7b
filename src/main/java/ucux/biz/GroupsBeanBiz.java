package ucux.biz;

import ucux.entity.relation.contact.Groups;

/**
 * Tells group kinds apart. Organisations (schools and companies) are the level-1 groups; a social
 * group has no parent and is not an organisation; classes and schools are told by their group type.
 */
public class GroupsBeanBiz {
    /** Group type of a school. */
    public static final long GTYPE_SCHOOL = 111L;
    /** Group type of a class. */
    public static final long GTYPE_CLASS = 112L;

    public static boolean isCompanyOrSchool(Groups groups) {
        return groups.getLevel() == 1;
    }

    public static boolean isSchool(Groups groups) {
        return isCompanyOrSchool(groups) && groups.getGTypeID() == GTYPE_SCHOOL;
    }

    public static boolean isCompany(Groups groups) {
        return isCompanyOrSchool(groups) && groups.getGTypeID() != GTYPE_SCHOOL;
    }

    public static boolean isClass(Groups groups) {
        return groups.getGTypeID() == GTYPE_CLASS;
    }

    public static boolean isSocialGroups(Groups groups) {
        return groups.getPGID() == 0 && groups.getLevel() != 1;
    }
}
