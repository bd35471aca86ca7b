package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

/**
 * A place sent as a message: title, address (desc), latitude (locationX), longitude (locationY)
 * and, when known, the address parts. EnableLoc tells how the point was found (2 by a fix of the
 * device, 1 otherwise).
 */
public class LocationContent extends BaseContent {
    public double locationX;
    public double locationY;
    public String province;
    public String city;
    public String conty;
    public String thoroughfare;
    public String subThoroughfare;
    public int EnableLoc;

    public LocationContent() {
        this.type = ContentType.Location;
    }

    public LocationContent(String title, String address, double latitude, double longitude) {
        this();
        this.title = title;
        this.desc = address;
        this.locationX = latitude;
        this.locationY = longitude;
    }

    public LocationContent(String title, String address, double latitude, double longitude,
                           String province, String city, String district, String street, String streetNumber) {
        this(title, address, latitude, longitude);
        this.province = province;
        this.city = city;
        this.conty = district;
        this.thoroughfare = street;
        this.subThoroughfare = streetNumber;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConty(String conty) {
        this.conty = conty;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public void setSubThoroughfare(String subThoroughfare) {
        this.subThoroughfare = subThoroughfare;
    }

    /**
     * True when the province and city are known, so no address lookup is needed before sending.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isContainDetail() {
        return !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city);
    }
}
