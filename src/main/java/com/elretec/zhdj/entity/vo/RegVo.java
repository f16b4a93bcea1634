/*
 * Serializable bean that holds the sign-up form as strings. Each getter returns exactly what its
 * setter stored, with no checks or trimming, and any field never set stays null. Nothing here
 * enforces which fields are required or what format they take, so any validation has to happen
 * before the values are filled in, or on the server.
 */
package com.elretec.zhdj.entity.vo;

import java.io.Serializable;

/**
 * 注册表单，经 CommonUtil.objectToMap 转为请求参数
 */
public class RegVo implements Serializable {

    private String phone;
    private String code;
    private String password;
    private String trueName;
    /**
     * 身份(党员、群众…)
     */
    private String identityId;
    private String organizationId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }
}
