/*
 * Copies the summary fragment's views out of the inflated layout into its public fields, and
 * clears them again later. bind calls findRequiredView for each id, which fails if that id is
 * absent from the layout, and then castView to convert the view to the field's declared type.
 * unbind nulls the same eight fields, so the fragment keeps no references to the old view tree.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import butterknife.ButterKnife;

import net.tortara.R;

public class DataItemFragment$$ViewBinder<T extends DataItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.home_distance_data_list, "field 'recyclerView'"), R.id.home_distance_data_list, "field 'recyclerView'");
    target.dataTotal = finder.castView(finder.findRequiredView(source, R.id.home_distance_data_total, "field 'dataTotal'"), R.id.home_distance_data_total, "field 'dataTotal'");
    target.dataTotalUnit = finder.castView(finder.findRequiredView(source, R.id.home_distance_data_total_unit, "field 'dataTotalUnit'"), R.id.home_distance_data_total_unit, "field 'dataTotalUnit'");
    target.dataTime = finder.castView(finder.findRequiredView(source, R.id.home_distance_data_time, "field 'dataTime'"), R.id.home_distance_data_time, "field 'dataTime'");
    target.dataTimeUnit = finder.castView(finder.findRequiredView(source, R.id.home_distance_data_time_unit, "field 'dataTimeUnit'"), R.id.home_distance_data_time_unit, "field 'dataTimeUnit'");
    target.dataCal = finder.castView(finder.findRequiredView(source, R.id.home_distance_data_cal, "field 'dataCal'"), R.id.home_distance_data_cal, "field 'dataCal'");
    target.dataCalUnit = finder.castView(finder.findRequiredView(source, R.id.home_distance_data_cal_unit, "field 'dataCalUnit'"), R.id.home_distance_data_cal_unit, "field 'dataCalUnit'");
    // The divider is assigned as a plain View, so it needs no cast.
    target.dataViewLine = finder.findRequiredView(source, R.id.home_line, "field 'dataViewLine'");
  }

  /**
   * This must cover every field set in bind; a field left out would keep its view reachable after
   * the layout is gone.
   */
  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.dataTotal = null;
    target.dataTotalUnit = null;
    target.dataTime = null;
    target.dataTimeUnit = null;
    target.dataCal = null;
    target.dataCalUnit = null;
    target.dataViewLine = null;
  }
}
