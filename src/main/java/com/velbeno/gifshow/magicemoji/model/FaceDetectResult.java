/*
 * Plain mutable holder for one detected face: its rectangle, eye and contour points, three
 * orientation angles and two scale factors, with no logic.
 */
package com.velbeno.gifshow.magicemoji.model;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 人脸检测结果，包括人脸矩形和关键点坐标，方向
 */
public final class FaceDetectResult {
  /**
   * 人脸矩形
   */
  public Rect faceRect;

  /**
   * 人眼坐标信息
   */
  public PointF[] eyePoints;

  /**
   * 人脸contour点坐标信息
   */
  public PointF[] contourPoints;

  public float roll;
  public float pitch;
  public float yaw;

  public float scaleX;
  public float scaleY;
}
