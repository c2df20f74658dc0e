/*
 * One grid entry: a fixed file path plus a selection flag that starts false and can be set or
 * cleared.
 */
package com.TeldeVio.app_lops;

public class ImageItem
{
  private
  String path;
  private
  boolean selected;

  public
  ImageItem(String path)
  {
    this.path = path;
    selected = false;
  }

  public
  String getPath()
  {
    return path;
  }

  public
  void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public
  boolean isSelected()
  {
    return this.selected;
  }
}
