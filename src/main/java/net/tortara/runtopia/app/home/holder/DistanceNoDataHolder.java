/*
 * Shows an empty-state row for one sport type. The start link is underlined when the holder is
 * built. On each bind the link is hidden if HistoryManager already counts records of that type. A
 * click posts a UserEvent with code 103 and the matching SportsDataType on the default EventBus.
 */
package net.tortara.runtopia.app.home.holder;

import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class DistanceNoDataHolder  extends SimpleDataViewHolder implements View.OnClickListener {
    @Bind(R.id.view_no_data_desc)
    public TextView descView;
    @Bind(R.id.view_no_data_start)
    public TextView startView;

    public int sportType;

    public DistanceNoDataHolder(View itemView, Handler innerHandler , int sportType  ) {
        super(itemView, innerHandler);

        // startView must already be bound by the time the super constructor returns, since it is
        // used here straight away.
        startView.setOnClickListener(this);

        String text = MyApplication.getAppResources().getString( R.string.runtopia_v310_12 );

        SpannableString spannableString = new SpannableString(text );
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span runs from index 0 to the text length, so the whole link text is underlined.
        spannableString.setSpan( underlineSpan , 0 , text.length() , 0 );
        startView.setText( spannableString );
        this.sportType = sportType;
    }

    private void refreshVisibility(){
        // Counted again on every bind, so the link appears or disappears as history for this type
        // changes; a count of zero or less shows it.
        int count = HistoryManager.countByType(sportType);
        Logger.error( "hero" , "  空视图 onBind  " + count  );
        if( count > 0 ){
            startView.setVisibility( View.GONE );
        }else {
            startView.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void onBind(int position, Object item) {
         refreshVisibility();
    }

    @Override
    public void onClick(View v) {
        if( v == startView ){
            Logger.error( "hero" , "  点击了开始跑步哟  ～～" );
            // Run is the default: sportType 2 maps to Walk, 3 to Riding, and any other value, such
            // as 0 or 1, stays Run.
            SportsDataType dataType = SportsDataType.Run;
            if( sportType == 2 ){
                dataType = SportsDataType.Walk;
            }else if( sportType == 3 ){
                dataType = SportsDataType.Riding;
            }
            EventBus.getDefault().post( new UserEvent( 103, dataType ));
        }
    }
}
