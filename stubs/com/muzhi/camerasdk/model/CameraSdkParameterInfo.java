// Stand-in for the muzhi CameraSDK module's com.muzhi.camerasdk.model.CameraSdkParameterInfo (not
// served): what the app asks PhotoPickActivity for and the paths it gets back, passed under the
// extra "extra_camerasdk_parameter".
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选图参数和结果
 */
public class CameraSdkParameterInfo implements Serializable {

    public static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";

    /** 最多选几张 */
    private int max_image = 9;
    /** 选中图片的本地路径 */
    private ArrayList<String> image_list = new ArrayList<>();

    public int getMax_image() {
        return max_image;
    }

    public void setMax_image(int max_image) {
        this.max_image = max_image;
    }

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
