package ucux.frame.bean;

import java.util.List;

import ucux.frame.api.bean.DeviceApiModel;

/**
 * A feedback/log upload: the uploaded log files, the device, the user's description and contact, and the module.
 */
public class AppLog {

    public List<AppLogFile> Files;

    public DeviceApiModel Device;

    public String Desc;

    public String ContactMsg;

    public String Modual;
}
