/*
 * Tree node for knowledge items, holding an ID, name, a level number and a list of child nodes.
 */
package ucux.entity.sws.common;

import java.util.List;

public class Knowledge {
	public long KnowledgeID;
	public String KnowledgeName;
	public List<Knowledge> Children;
	public int Level;

	@Override
	public boolean equals(Object o) {
		boolean eq = true;
		if (this == o)
			eq = true;
		else if (o == null || !(o instanceof Knowledge))
			eq = false;
		else {
			Knowledge temp = (Knowledge) o;
			// Only IDs decide equality: two nodes with ID 5 but different names, levels or
			// children are equal.
			eq = (this.KnowledgeID == temp.KnowledgeID);
		}
		return eq;
	}
}
