/*
 * Holds one frame's face-tracking input: image size, face count, camera focal length and
 * horizontal view angle, plus arrays of face key points, orientations and expression scores.
 */
package com.velbeno.plugin.magicemoji.virtualface;

/**
* 虚拟人脸的用户数据
*/
public class UserData {
    public int mImageWidth;//图片宽度
    public int mImageHeight;//图片高度
    public int mFaceCount;//图片人脸数
    public float mFocalLength;//焦距
    public float mHorizontalViewAngle;//水平视角
    public int[] mFacePoints;// 人脸关键点
    public int[] mFaceOrientations;// 人脸方向角
    public int[] mExprSet;// 表情表达分值
    public int mTimestamp;// 时间戳

    /**
     * The three arrays are kept by reference, not copied, so later writes by the caller show
     * through here; mTimestamp is not set by this constructor and stays 0 until assigned.
     */
    public UserData(
            int iImageWidth,
            int iImageHeight,
            int iFaceCount,
            float iFocalLength,
            float iHorizontalViewAngle,
            int[] iFacePoints,
            int[] iFaceOrientations,
            int[] iExprSet
    ) {
        mImageWidth = iImageWidth;
        mImageHeight = iImageHeight;
        mFaceCount = iFaceCount;
        mFocalLength = iFocalLength;
        mHorizontalViewAngle = iHorizontalViewAngle;
        mFacePoints = iFacePoints;
        mFaceOrientations = iFaceOrientations;
        mExprSet = iExprSet;
    }
}
