/*
 * Mutable record for one template track point: latitude, longitude, two altitudes, speed, heading,
 * a work mode code and an update timestamp, plus the same point in EPSG:3857 and east/north/up
 * coordinates. The timestamp doubles as the emptiness marker: isEmpty treats a null or zero date
 * as no point, and setEmpty clears only the date. Instances support a field-by-field clone.
 */
package com.valledor.data.bean;

public class JobTemplateTrack implements Cloneable {
    /**
     * Starts null, so a template track built by the no-argument constructor has no id until one is
     * assigned.
     */
    private Long id = null;
    private double latitude;// 纬度
    private double longitude;// 经度
    private double altitude;// 海拔0
    private double altitude2;// 海拔
    private double speed;// 速度
    private double azimuth;// 方位角
    private int workMode;// 作业类型
    /**
     * Boxed so that null can mark an empty point (see isEmpty).
     */
    private Long date;// 更新时间
    /**
     * The projected and local coordinates are stored as given; nothing in this class derives them
     * from latitude and longitude.
     */
    private double EPSG3857_x;
    private double EPSG3857_y;
    private double enuX;
    private double enuY;
    private double enuZ;

    public JobTemplateTrack() {
    }

    /**
     * Parameter order differs from field order: date comes before workMode here, so positional
     * callers must follow this signature.
     */
    public JobTemplateTrack(Long id, double latitude, double longitude, double altitude, double altitude2, double speed, double azimuth, Long date, int workMode, double EPSG3857_x, double EPSG3857_y, double enuX, double enuY, double enuZ) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.altitude2 = altitude2;
        this.speed = speed;
        this.azimuth = azimuth;
        this.date = date;
        this.workMode = workMode;
        this.EPSG3857_x = EPSG3857_x;
        this.EPSG3857_y = EPSG3857_y;
        this.enuX = enuX;
        this.enuY = enuY;
        this.enuZ = enuZ;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getAltitude2() {
        return altitude2;
    }

    public void setAltitude2(double altitude2) {
        this.altitude2 = altitude2;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public double getEPSG3857_x() {
        return EPSG3857_x;
    }

    public void setEPSG3857_x(double EPSG3857_x) {
        this.EPSG3857_x = EPSG3857_x;
    }

    public double getEPSG3857_y() {
        return EPSG3857_y;
    }

    public void setEPSG3857_y(double EPSG3857_y) {
        this.EPSG3857_y = EPSG3857_y;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public double getEnuX() {
        return enuX;
    }

    public void setEnuX(double enuX) {
        this.enuX = enuX;
    }

    public double getEnuY() {
        return enuY;
    }

    public void setEnuY(double enuY) {
        this.enuY = enuY;
    }

    public double getEnuZ() {
        return enuZ;
    }

    public void setEnuZ(double enuZ) {
        this.enuZ = enuZ;
    }

    @Override
    public String toString() {
        // Only id through date appear in the text; the EPSG:3857 and east/north/up values are left
        // out.
        return "JobTemplateTrack{" +
                "id=" + id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", altitude2=" + altitude2 +
                ", speed=" + speed +
                ", azimuth=" + azimuth +
                ", workMode=" + workMode +
                ", date=" + date +
                '}';
    }

    public boolean isEmpty() {
        // A zero timestamp also counts as empty, so a point stamped 0 looks the same as one
        // cleared by setEmpty.
        return date == null || date == 0L;
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public void setEmpty() {
        // Only the date is cleared and the coordinates stay, so a later setDate makes the old
        // values count as a point again.
        date = null;
    }

    @Override
    public JobTemplateTrack clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly. Every field is a primitive or an immutable Long,
        // so the copy shares no mutable state with the original.
        return (JobTemplateTrack) super.clone();
    }
}
