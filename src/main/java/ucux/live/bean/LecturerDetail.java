package ucux.live.bean;

import java.io.Serializable;

/**
 * A lecturer's page data.
 */
public class LecturerDetail implements Serializable {
}
