/*
 * Holds one job record as plain fields with an empty constructor, an all-fields constructor and a
 * getter and setter for each field. Nothing is checked or converted, so any value passes straight
 * through, including a null id or null dates.
 */
package com.valledor.data.bean;

/**
 * One job of a job database (table "job", see JobDao). Dates are epoch milliseconds.
 */
public class Job {
    /**
     * Boxed Long, so a record can carry no id at all. The two date fields are boxed the same way,
     * while the double and int fields default to zero.
     */
    private Long id;
    private Long createDate;// 创建时间
    private Long updateDate;// 更新时间
    private String name;// 作业名称
    private double width;// 作业幅宽
    private double azimuth;// 方位角
    private double area;// 作业面积
    private int type;// 作业类型
    private String path;// 作业路径

    public Job() {
    }

    /**
     * Takes the fields in declaration order; width, azimuth and area are three adjacent doubles,
     * so swapping two of them still compiles.
     */
    public Job(Long id, Long createDate, Long updateDate, String name, double width, double azimuth, double area, int type, String path) {
        this.id = id;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.name = name;
        this.width = width;
        this.azimuth = azimuth;
        this.area = area;
        this.type = type;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
