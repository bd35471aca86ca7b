/*
 * Holds one grade record (its ID, name and the ID of the phase it belongs to) in public fields
 * that the getters and setters read and write directly.
 */
package ucux.entity.sws;

public class PopGrade {
	
	public long PopGradeID;
	public String PopGradeName;
	public long PhaseID;
	
	public long getPopGradeID() {
		return PopGradeID;
	}
	public void setPopGradeID(long popGradeID) {
		PopGradeID = popGradeID;
	}
	public String getPopGradeName() {
		return PopGradeName;
	}
	public void setPopGradeName(String popGradeName) {
		PopGradeName = popGradeName;
	}
	public long getPhaseID() {
		return PhaseID;
	}
	public void setPhaseID(long phaseID) {
		this.PhaseID = phaseID;
	}

}
