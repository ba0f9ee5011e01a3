/*
 * Loads the native "vf" library and declares native calls that initialise face models, assign 2D
 * and 3D avatar names, step, set device rotation and release, each addressed by an int handle.
 * computeEulerAngles is pure Java and turns an Android rotation vector into three angles in
 * radians.
 */
package com.velbeno.plugin.magicemoji.virtualface;

import android.hardware.SensorManager;

import org.wysaid.a.a_2;

public class VirtualFace {

    public final static Object LOCK;

    static {
        // The library has to be loaded before any native method is called; doing it in the static
        // initialiser ties that to the first use of the class.
        System.loadLibrary("vf");
        LOCK = new Object();
    }

    public native boolean myinit(int maxFacesNum,int Width,int Height,String model_path,String config_path,
                                 String FacePath,String tongue_path);
    public native void set3DFaceName(int handle,int index,String strAvatarName);
    public native void set2DFaceName(int handle,int index,String strAvatarName);
    public native int  step(int handle,int texNum,boolean update_data,int exprthread,int opflowthread);
    public native void release(int handle);
    public native void setDeviceRotation(int handle, float x, float y, float z);
    public native void setFakeARConfigFile(int handle,String path);
    public native void setDecorationForAllVirtualObject(int handle, String decorationName);
    /*
     *计算欧拉角
     *@param rotationVector
     *@return 返回欧拉角角
     */
    public static float[] computeEulerAngles(float[] rotationVector,boolean mIsFF) {
        float pitch;
        float roll;

        float azimuth;

        float[] rotationMatrix = new float[16];
        // Given an array of length 16, getRotationMatrixFromVector fills a 4x4 matrix rather than
        // a 3x3 one.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
        a_2 mMatrix = new a_2(rotationMatrix);

        // atan2 of the (2,1) and (2,2) entries gives pitch in the full range from -π to π.
        pitch = (float) Math.atan2(mMatrix.a(2,1),  mMatrix.a(2,2));


        float mSin = (float) Math.sin(pitch);


        float c ;
        float mCos = (float) Math.cos(pitch);
        // Dividing by a cosine near zero would blow up, so the (2,1) entry is divided by the sine
        // instead; either way c equals the length of the vector formed by entries (2,1) and (2,2),
        // e.g. pitch near π/2 gives sin ≈ 1 and c ≈ entry (2,1).
        if(Math.abs(mCos)<0.01f){
            c = mMatrix.a(2,1)/mSin;
        }
        else{
            c = mMatrix.a(2,2)/mCos;
        }
        roll = (float) Math.atan2(-mMatrix.a(2,0), c);

        azimuth = (float) Math.atan2(mMatrix.a(1,0),  mMatrix.a(0,0));
        float[] ret=new float[3];
        ret[0] = pitch;
        // With mIsFF the roll is shifted by π; otherwise only its sign is flipped.
        if(mIsFF)
            ret[1] = roll + (float) Math.PI;
        else
            ret[1] = -roll;
        ret[2] = azimuth;
        return ret;
    }
}
