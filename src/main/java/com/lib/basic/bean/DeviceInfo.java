/*
 * Snapshots the running device's android.os.Build properties when constructed and copies fourteen
 * of them into infoMap under fixed string keys. Values read from Build fields are set by field
 * initialisers, which run before the constructor body. The constructor then fills the four
 * version-dependent fields and builds the map from all of them.
 */
package com.lib.basic.bean;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import java.util.Arrays;
import java.util.Map;

public class DeviceInfo{
    /**设备编码*/
    public String product = Build.PRODUCT;
    /**品牌*/
    public String brand = Build.BRAND;
    /**硬件名*/
    public String board = Build.BOARD;
    /**bootloader版本*/
    public String bootloader = Build.BOOTLOADER;
    public String device = Build.DEVICE;
    public String display = Build.DISPLAY;
    public String fingerprint = Build.FINGERPRINT;
    public String hardware = Build.HARDWARE;
    public String host = Build.HOST;
    public String buildId = Build.ID;
    public String manufacturer = Build.MANUFACTURER;
    public String model = Build.MODEL;
    public String serial = Build.SERIAL;
    public String tags = Build.TAGS;
    public String type = Build.TYPE;
    public String cpuAbi;
    public String sdkVersion;
    public String baseOs = "xx";
    public String codeName;

    public Map<String,String> infoMap;

    public DeviceInfo(){

        // SUPPORTED_ABIS exists from API 21; there cpuAbi becomes the whole list as formatted by
        // Arrays.toString, e.g. "[arm64-v8a, armeabi-v7a]". Older devices give the single CPU_ABI
        // string.
        if(Build.VERSION.SDK_INT >= 21){
            cpuAbi = Arrays.toString(Build.SUPPORTED_ABIS);
        }else {
            cpuAbi = Build.CPU_ABI;
        }
        sdkVersion = "" + Build.VERSION.SDK_INT;
        // BASE_OS exists only from API 23; below that, baseOs keeps its initialiser value "xx".
        if(Build.VERSION.SDK_INT >= 23){
            baseOs = Build.VERSION.BASE_OS;
        }
        codeName = Build.VERSION.CODENAME;
        // The capacity of 12 is only a starting size, and ArrayMap grows to hold the 14 entries
        // below. board, bootloader, host, tags and type are read into fields but never put in the
        // map. The puts come after cpuAbi, sdkVersion, baseOs and codeName are set, so none of
        // them enters the map as null.
        infoMap = new ArrayMap<>(12);
        infoMap.put("devicee_product",product);
        infoMap.put("devicee_brand",brand);

        infoMap.put("devicee_display",display);
        infoMap.put("devicee_devices",device);

        infoMap.put("devicee_fingerprint",fingerprint);
        infoMap.put("devicee_hardware",hardware);

        infoMap.put("devicee_id",buildId);
        infoMap.put("devicee_manufacturer",manufacturer);

        infoMap.put("devicee_model",model);
        infoMap.put("devicee_serial",serial);

        infoMap.put("devicee_cpu_ABI",cpuAbi);
        infoMap.put("devicee_sdkVersion",sdkVersion);

        infoMap.put("devicee_baseOS",baseOs);
        infoMap.put("devicee_codeName",codeName);

    }

}
