/*
 * Holds one drawn stroke as its points, color, thickness, line type and index links, and converts
 * it to and from a key/value map through MCIMapRepresentable. getMap writes each point as an X/Y
 * map, the color through MCColor and the type as its numeric code. The map constructor reads those
 * entries back by calling toString on each value and parsing it. A round trip therefore keeps
 * every written field, while selected is not written and always comes back false.
 */
package com.obvotix.core.puppets.drawing;

import android.graphics.PointF;

import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class StrokePath implements MCIMapRepresentable {

  public static final String KEY_TYPE = "Type";

  public static final String KEY_POINTS = "Points";

  public static final String KEY_COLOR = "Color";

  public static final String KEY_THICKNESS = "Thickness";

  public static final String KEY_X = "X";

  public static final String KEY_Y = "Y";

  public static final String KEY_INDEX = "Index";

  public static final String KEY_PARENT_INDEX = "ParentIndex";

  public MCLineType type;

  public ArrayList<PointF> points = null;

  public float thickness = 10;

  public int color = 0;

  public int index = -1;

  public int parentIndex = -1;

  public boolean selected = false;

  /**
   * A null point gives an empty but non-null points list, ready for further points.
   */
  public StrokePath(int color, MCLineType type, PointF point, float thickness) {
    points = new ArrayList<PointF>();
    if (point != null) {
      points.add(point);
    }
    this.color = color;
    this.type = type;
    this.thickness = thickness;
  }

  /**
   * The list is new, but the PointF objects in it are shared with the source path, so moving a
   * point moves it in both. A null source leaves points null and every other field at its default.
   */
  public StrokePath(StrokePath path) {
    if (path != null) {
      points = new ArrayList<PointF>();
      if (path.points != null) {
        for (PointF p : path.points) {
          points.add(p);
        }
      }

      type = path.type;
      thickness = path.thickness;
      color = path.color;
      index = path.index;
      parentIndex = path.parentIndex;
      selected = path.selected;
    }
  }

  public StrokePath(Map<Object, Object> map) {

    if (map != null) {

      points = new ArrayList<PointF>();

      @SuppressWarnings("rawtypes")
      Map colorMap = null;
      // A missing or non-map Color entry leaves colorMap null, and MCColor builds the color from
      // that null map.
      try {
        colorMap = (Map) map.get(KEY_COLOR);
      } catch (Exception e) {}

      MCColor mColor = new MCColor(colorMap);
      color = mColor.mColor;

      // A missing key makes toString throw inside the try, so the default of 4.0 is used. A value
      // that is not a number fails in Float.valueOf outside the try and does throw.
      String thicknessString = null;
      try {
        thicknessString = map.get(KEY_THICKNESS).toString();
      } catch (Exception e) {}

      thickness = (thicknessString != null) ? Float.valueOf(thicknessString) : 4.0f;

      // Without a Type entry the stroke defaults to pen. A stored code outside 0 to 3 gives a null
      // type.
      String typeString = null;
      try {
        typeString = map.get(KEY_TYPE).toString();
      } catch (Exception e) {}

      type = (typeString != null) ? MCLineType.fromValue(Integer.valueOf(typeString)) : MCLineType.MCLineTypePen;

      // Both index parsers sit inside their try blocks, so a missing or malformed value keeps the
      // field's initial -1.
      try {
        String indexString = map.get(KEY_INDEX).toString();
        index = (indexString != null) ? Integer.valueOf(indexString) : -1;
      } catch (Exception e) {}

      try {
        String parentIndexString = map.get(KEY_PARENT_INDEX).toString();
        parentIndex = (parentIndexString != null) ? Integer.valueOf(parentIndexString) : -1;
      } catch (Exception e) {}

      // This cast is unchecked and sits outside any try, so a Points value that is not a list
      // throws here instead of falling back.
      @SuppressWarnings("unchecked")
      ArrayList<Map<Object, Object>> pointsList = (ArrayList<Map<Object, Object>>) map.get(KEY_POINTS);

      if (pointsList != null) {
        for (int count = 0; count < pointsList.size(); count++) {

          Map<Object, Object> mapObj = pointsList.get(count);

          String xString = null;
          try {
            xString = mapObj.get(KEY_X).toString();
          } catch (Exception e) {}

          // A point missing X or Y gets 0 for that axis. For example, {X=5.0} becomes (5.0, 0.0).
          float xVal = (xString != null) ? Float.valueOf(xString) : 0f;

          String yString = null;
          try {
            yString = mapObj.get(KEY_Y).toString();
          } catch (Exception e) {}

          float yVal = (yString != null) ? Float.valueOf(yString) : 0f;

          PointF point = new PointF(xVal, yVal);
          points.add(point);
        }
      }
    }

  }

  private void addPoint(PointF point) {
    points.add(point);
  }

  @Override
  public final Map<Object, Object> getMap() {

    // Each point becomes its own map, keeping list order. For example, (3.0, 4.0) is written as
    // {X=3.0, Y=4.0}, and the map constructor reads both values back with toString.
    ArrayList<Map<Object, Object>> pointsList = new ArrayList<Map<Object, Object>>();
    for (PointF point : points) {
      Map<Object, Object> mapTemp = new HashMap<Object, Object>();
      mapTemp.put(KEY_X, point.x);
      mapTemp.put(KEY_Y, point.y);
      pointsList.add(mapTemp);
    }

    Map<Object, Object> map = new HashMap<Object, Object>();
    map.put(KEY_POINTS, pointsList);
    MCColor mColor = new MCColor(color);
    map.put(KEY_COLOR, mColor.getMap());
    map.put(KEY_THICKNESS, thickness);
    map.put(KEY_TYPE, type.getValue());
    map.put(KEY_INDEX, index);
    map.put(KEY_PARENT_INDEX, parentIndex);

    return map;
  }

}
