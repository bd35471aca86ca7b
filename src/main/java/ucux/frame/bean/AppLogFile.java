/*
 * Holds a log file's URL and remark as public mutable fields.
 */
package ucux.frame.bean;

public class AppLogFile {

    public String Url;

    public String Remark;

    public AppLogFile() {
    }

    public AppLogFile(String url, String remark) {
        Url = url;
        Remark = remark;
    }
}
