/*
 * Gson model of a count record, sent as the PublishSayim body and read back from its response.
 * Each private field is bound to the JSON key in its @SerializedName, so a Java field can be
 * renamed while its key stays the same. @Expose matters only when the Gson instance leaves out
 * fields without it. All fields are boxed Integers or Strings, so a key missing from the JSON
 * leaves null rather than 0. The getters and setters do no checking or conversion.
 */
package com.pririlio.altinbarkodsayim.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SayimlarDto {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("sayimname")
    @Expose
    private String sayimname;
    @SerializedName("explanation")
    @Expose
    private String explanation;
    @SerializedName("totalamount")
    @Expose
    private Integer totalamount;
    @SerializedName("totalquantity")
    @Expose
    private Integer totalquantity;
    @SerializedName("remainingamount")
    @Expose
    private Integer remainingamount;
    /**
     * The key on the wire is spelled remainingquentity and must match the server exactly, whatever
     * the Java names are.
     */
    @SerializedName("remainingquentity")
    @Expose
    private Integer remainingquentity;
    @SerializedName("barkodes")
    @Expose
    private String barkodes;
    /**
     * Both times travel as plain strings; this class neither formats nor parses them.
     */
    @SerializedName("createtime")
    @Expose
    private String createtime;
    @SerializedName("updatetime")
    @Expose
    private String updatetime;
    @SerializedName("userid")
    @Expose
    private Integer userid;
    @SerializedName("warehouseid")
    @Expose
    private Integer warehouseid;
    @SerializedName("terminalip")
    @Expose
    private String terminalip;
    /**
     * Unlike the lowercase keys above, this key is camelCase; Gson matches keys case-sensitively,
     * so it must stay sayimType.
     */
    @SerializedName("sayimType")
    @Expose
    private Integer sayimType;

    /**
     * Also a camelCase key, and unlike the other fields it holds no count figures.
     */
    @SerializedName("backgroundGradientStart")
    @Expose
    private String backgroundGradientStart;


    /**
     * Gson reads and writes the fields directly by reflection, not through these accessors, so any
     * logic added here is skipped during serialization.
     */
    public Integer getSayimType() {
        return sayimType;
    }

    public void setSayimType(Integer sayimType) {
        this.sayimType = sayimType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSayimname() {
        return sayimname;
    }

    public void setSayimname(String sayimname) {
        this.sayimname = sayimname;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public Integer getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(Integer totalamount) {
        this.totalamount = totalamount;
    }

    public Integer getTotalquantity() {
        return totalquantity;
    }

    public void setTotalquantity(Integer totalquantity) {
        this.totalquantity = totalquantity;
    }

    public Integer getRemainingamount() {
        return remainingamount;
    }

    public void setRemainingamount(Integer remainingamount) {
        this.remainingamount = remainingamount;
    }

    public Integer getRemainingquentity() {
        return remainingquentity;
    }

    public void setRemainingquentity(Integer remainingquentity) {
        this.remainingquentity = remainingquentity;
    }

    public String getBarkodes() {
        return barkodes;
    }

    public void setBarkodes(String barkodes) {
        this.barkodes = barkodes;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getWarehouseid() {
        return warehouseid;
    }

    public void setWarehouseid(Integer warehouseid) {
        this.warehouseid = warehouseid;
    }

    public String getTerminalip() {
        return terminalip;
    }

    public void setTerminalip(String terminalip) {
        this.terminalip = terminalip;
    }

    public String getBackgroundGradientStart() {
        return backgroundGradientStart;
    }

    public void setBackgroundGradientStart(String backgroundGradientStart) {
        this.backgroundGradientStart = backgroundGradientStart;
    }



}
