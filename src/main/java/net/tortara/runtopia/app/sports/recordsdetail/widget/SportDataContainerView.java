/*
 * Shows up to nine title, value and unit entries in a grid of three rows of three, with a header
 * title, separators and row containers bound from its layout. setData hides the whole view for a
 * null or empty list. Otherwise it re-lays the grid through setItemCount only when the entry count
 * changed, then writes each entry into the slot with the same index. setItemCount first hides
 * everything, then shows just the rows, separators and slots the count needs, and stores the count
 * in itemCount.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager;

public class SportDataContainerView extends FrameLayout {



    /**
     * Nine entry slots in reading order; bindItems also copies them into items so entries can be
     * placed by index.
     */
    @Bind(R.id.data_container_item1)
    public TypeItemView2 item1;
    @Bind(R.id.data_container_item2)
    public TypeItemView2 item2;
    @Bind(R.id.data_container_item3)
    public TypeItemView2 item3;
    @Bind(R.id.data_container_item4)
    public TypeItemView2 item4;
    @Bind(R.id.data_container_item5)
    public TypeItemView2 item5;
    @Bind(R.id.data_container_item6)
    public TypeItemView2 item6;
    @Bind(R.id.data_container_item7)
    public TypeItemView2 item7;
    @Bind(R.id.data_container_item8)
    public TypeItemView2 item8;
    @Bind(R.id.data_container_item9)
    public TypeItemView2 item9;

    //标题文字
    @Bind(R.id.data_container_title)
    public TextView titleView;

    //横向分割线1
    @Bind(R.id.data_container_horizotal_line1)
    public View horizontalLine1;
    //横向分割线2
    @Bind(R.id.data_container_horizotal_line2)
    public View horizontalLine2;

    //竖向分割线1
    @Bind(R.id.data_container_vertical_line1)
    public View verticalLine1;
    //竖向分割线2
    @Bind(R.id.data_container_vertical_line2)
    public View verticalLine2;
    //竖向分割线3
    @Bind(R.id.data_container_vertical_line3)
    public View verticalLine3;
    //竖向分割线4
    @Bind(R.id.data_container_vertical_line4)
    public View verticalLine4;
    //竖向分割线5
    @Bind(R.id.data_container_vertical_line5)
    public View verticalLine5;
    //竖向分割线6
    @Bind(R.id.data_container_vertical_line6)
    public View verticalLine6;

    //行布局 1
    @Bind(R.id.data_container_line_layout1)
    public View lineLayout1;
    //行布局 2
    @Bind(R.id.data_container_line_layout2)
    public View lineLayout2;
    //行布局 3
    @Bind(R.id.data_container_line_layout3)
    public View lineLayout3;


    /**
     * Count the grid was last laid out for; setData compares against it to skip re-laying the grid
     * when the size is unchanged.
     */
    public int itemCount = 0;
    /**
     * Index-addressed copy of item1..item9, filled once in bindItems.
     */
    public TypeItemView2 items[] = new TypeItemView2[9];

    public SportDataContainerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SportDataContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Inflates into this view before binding, because binding looks the ids up among the inflated
     * children.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.sport_data_container_view_layout,this,true);
        bindItems();
    }

    private void bindItems(){
        // Binding must come first: the array copies the field references as they are now and is
        // not refreshed if the fields change later.
        ButterKnife.bind(SportDataContainerView.this);
        items[0] = item1;
        items[1] = item2;
        items[2] = item3;
        items[3] = item4;
        items[4] = item5;
        items[5] = item6;
        items[6] = item7;
        items[7] = item8;
        items[8] = item9;
    }




    /**
     * Rows and horizontal separators go GONE and take no space. Slots and vertical separators go
     * INVISIBLE, which keeps their space inside a shown row so visible slots hold their position.
     */
    private void hideAll(){
        lineLayout1.setVisibility(GONE);
        lineLayout2.setVisibility(GONE);
        lineLayout3.setVisibility(GONE);

        horizontalLine1.setVisibility(GONE);
        horizontalLine2.setVisibility(GONE);

        item1.setVisibility(View.INVISIBLE);
        item2.setVisibility(View.INVISIBLE);
        item3.setVisibility(View.INVISIBLE);
        item4.setVisibility(View.INVISIBLE);
        item5.setVisibility(View.INVISIBLE);
        item6.setVisibility(View.INVISIBLE);
        item7.setVisibility(View.INVISIBLE);
        item8.setVisibility(View.INVISIBLE);
        item9.setVisibility(View.INVISIBLE);

        verticalLine1.setVisibility(View.INVISIBLE);
        verticalLine2.setVisibility(View.INVISIBLE);
        verticalLine3.setVisibility(View.INVISIBLE);
        verticalLine4.setVisibility(View.INVISIBLE);
        verticalLine5.setVisibility(View.INVISIBLE);
        verticalLine6.setVisibility(View.INVISIBLE);
    }

    /**
     * In every show method, each row in use is shown and a horizontal separator sits between shown
     * rows. A vertical separator follows each shown slot in the first two columns:
     * verticalLine1..2 belong to row one, 3..4 to row two, 5..6 to row three.
     */
    private void showOneItem(){
        lineLayout1.setVisibility(VISIBLE);
        verticalLine1.setVisibility(VISIBLE);

        item1.setVisibility(VISIBLE);
    }

    /**
     * Two entries already show both separators of row one, the same set used for three.
     */
    private void showTwoItems(){
        lineLayout1.setVisibility(VISIBLE);
        verticalLine1.setVisibility(VISIBLE);
        verticalLine2.setVisibility(VISIBLE);

        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
    }

    private void showThreeItems(){
        lineLayout1.setVisibility(VISIBLE);
        verticalLine1.setVisibility(VISIBLE);
        verticalLine2.setVisibility(VISIBLE);

        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
        item3.setVisibility(VISIBLE);
    }

    /**
     * From four entries on, the second row and the separator above it are shown.
     */
    private void showFourItems(){
        lineLayout1.setVisibility(VISIBLE);
        lineLayout2.setVisibility(VISIBLE);

        horizontalLine1.setVisibility(VISIBLE);

        verticalLine1.setVisibility(VISIBLE);
        verticalLine2.setVisibility(VISIBLE);
        verticalLine3.setVisibility(VISIBLE);

        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
        item3.setVisibility(VISIBLE);
        item4.setVisibility(VISIBLE);
    }

    private void showFiveItems(){
        lineLayout1.setVisibility(VISIBLE);
        lineLayout2.setVisibility(VISIBLE);

        horizontalLine1.setVisibility(VISIBLE);

        verticalLine1.setVisibility(VISIBLE);
        verticalLine2.setVisibility(VISIBLE);
        verticalLine3.setVisibility(VISIBLE);
        verticalLine4.setVisibility(VISIBLE);

        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
        item3.setVisibility(VISIBLE);
        item4.setVisibility(VISIBLE);
        item5.setVisibility(VISIBLE);
    }

    private void showSixItems(){
        lineLayout1.setVisibility(VISIBLE);
        lineLayout2.setVisibility(VISIBLE);

        horizontalLine1.setVisibility(VISIBLE);

        verticalLine1.setVisibility(VISIBLE);
        verticalLine2.setVisibility(VISIBLE);
        verticalLine3.setVisibility(VISIBLE);
        verticalLine4.setVisibility(VISIBLE);

        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
        item3.setVisibility(VISIBLE);
        item4.setVisibility(VISIBLE);
        item5.setVisibility(VISIBLE);
        item6.setVisibility(VISIBLE);


    }

    /**
     * Seven to nine entries use all three rows and both horizontal separators.
     */
    private void showSevenItems(){
        lineLayout1.setVisibility(VISIBLE);
        lineLayout2.setVisibility(VISIBLE);
        lineLayout3.setVisibility(VISIBLE);

        horizontalLine1.setVisibility(VISIBLE);
        horizontalLine2.setVisibility(VISIBLE);

        verticalLine1.setVisibility(VISIBLE);
        verticalLine2.setVisibility(VISIBLE);
        verticalLine3.setVisibility(VISIBLE);
        verticalLine4.setVisibility(VISIBLE);
        verticalLine5.setVisibility(VISIBLE);

        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
        item3.setVisibility(VISIBLE);
        item4.setVisibility(VISIBLE);
        item5.setVisibility(VISIBLE);
        item6.setVisibility(VISIBLE);
        item7.setVisibility(VISIBLE);

    }

    private void showEightItems(){
        lineLayout1.setVisibility(VISIBLE);
        lineLayout2.setVisibility(VISIBLE);
        lineLayout3.setVisibility(VISIBLE);

        horizontalLine1.setVisibility(VISIBLE);
        horizontalLine2.setVisibility(VISIBLE);

        verticalLine1.setVisibility(VISIBLE);
        verticalLine2.setVisibility(VISIBLE);
        verticalLine3.setVisibility(VISIBLE);
        verticalLine4.setVisibility(VISIBLE);
        verticalLine5.setVisibility(VISIBLE);
        verticalLine6.setVisibility(VISIBLE);



        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
        item3.setVisibility(VISIBLE);
        item4.setVisibility(VISIBLE);
        item5.setVisibility(VISIBLE);
        item6.setVisibility(VISIBLE);
        item7.setVisibility(VISIBLE);
        item8.setVisibility(VISIBLE);
    }

    private void showNineItems(){
        lineLayout1.setVisibility(VISIBLE);
        lineLayout2.setVisibility(VISIBLE);
        lineLayout3.setVisibility(VISIBLE);

        horizontalLine1.setVisibility(VISIBLE);
        horizontalLine2.setVisibility(VISIBLE);

        verticalLine1.setVisibility(VISIBLE);
        verticalLine2.setVisibility(VISIBLE);
        verticalLine3.setVisibility(VISIBLE);
        verticalLine4.setVisibility(VISIBLE);
        verticalLine5.setVisibility(VISIBLE);
        verticalLine6.setVisibility(VISIBLE);

        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
        item3.setVisibility(VISIBLE);
        item4.setVisibility(VISIBLE);
        item5.setVisibility(VISIBLE);
        item6.setVisibility(VISIBLE);
        item7.setVisibility(VISIBLE);
        item8.setVisibility(VISIBLE);
        item9.setVisibility(VISIBLE);
    }

    /**
     * Callers must pass at most nine entries, because fillItems indexes the nine-slot array
     * directly. A null or empty list hides the whole container and leaves itemCount and the slots
     * as they were.
     */
    public void setData(List<DataManager.DataItem> items){
        if(items == null || items.size() == 0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Example: after a list of six, another list of six skips setItemCount and only rewrites
        // the text, while a list of four re-lays the grid first.
        if(items.size() != itemCount){
            setItemCount(items.size());
        }
        fillItems(items);

    }

    /**
     * Entry i goes to slot i; slots past the list length keep their old text but are hidden by the
     * matching setItemCount.
     */
    private void fillItems(List<DataManager.DataItem> list){
        int len = list.size();
        for(int i = 0; i < len;i++){
            DataManager.DataItem item = list.get(i);
            TypeItemView2 itemView = items[i];
            bindItem(itemView,item);
        }
    }

    private void bindItem(TypeItemView2 itemView,DataManager.DataItem item){
        itemView.setData(item.getTitle());
        itemView.setName(item.getValue());
        itemView.setUnit(item.getUnit());
    }


    /**
     * Sets only the header text; setData and setItemCount leave it alone.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }



    /**
     * Hiding everything first lets a smaller count clear what a larger one showed. Going from 7 to
     * 4 removes row three and the second horizontal separator, then showFourItems turns rows one
     * and two back on. Counts outside 1..9 leave everything hidden but are still stored in
     * itemCount.
     */
    public void setItemCount(int count){
        hideAll();
        switch (count){
            case 1:
                showOneItem();
                break;
            case 2:
                showTwoItems();
                break;
            case 3:
                showThreeItems();
                break;
            case 4:
                showFourItems();
                break;
            case 5:
                showFiveItems();
                break;
            case 6:
                showSixItems();
                break;
            case 7:
                showSevenItems();
                break;
            case 8:
                showEightItems();
                break;
            case 9:
                showNineItems();
                break;
            default:
                break;
        }
        itemCount = count;
    }
}
