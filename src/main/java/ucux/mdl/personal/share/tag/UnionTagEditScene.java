package ucux.mdl.personal.share.tag;

/**
 * A tag editor scene that also offers all existing tags to pick from.
 */
public abstract class UnionTagEditScene extends TagEditScene {

    public abstract String[] getUnionTagData();
}
