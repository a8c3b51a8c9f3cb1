/*
 * LitePal-backed container for a list of SportExpressionModel entries. copy adopts another bean's
 * list, isEmpty and isValidated check it, and save persists every entry before the container
 * itself.
 */
package net.tortara.runtopia.app.me.history.model.bean;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SportExpressionListBean extends DataSupport {

    public List<SportExpressionModel> gps_expression;

    /**
     * Shares the other bean's list reference rather than copying its elements; a null argument
     * leaves this bean unchanged. Returns this so calls can be chained.
     */
    public SportExpressionListBean copy(SportExpressionListBean other) {
        if (other == null) {
            return this;
        }
        setGps_expression(other.gps_expression);
        return this;
    }

    /**
     * Exposes LitePal's row id for this object.
     */
    public long getDBID() {
        return getBaseObjId();
    }


    /**
     * 获取 gps_expression 值
     *
     * @return gps_expression 返回当前 gps_expression 值
     */
    public List<SportExpressionModel> getGps_expression() {
        return gps_expression;
    }

    public boolean isEmpty() {
        return getGps_expression()==null||getGps_expression().size()==0;
    }

    /**
     * Stricter than isEmpty: true only when the list is non-empty and every entry is non-null and
     * passes SportExpressionModel.validated, so one bad entry fails the whole list.
     */
    public boolean isValidated(){
        List<SportExpressionModel> list = getGps_expression();
        if (list == null||list.size() == 0 ){
            return false;
        }
        for (int i = 0; i < list.size();i++){
            if (list.get(i) == null){
                return false;
            }
            if (!list.get(i).validated()){
                return false;
            }
        }
        return true;
    }


    /**
     * 设置 gps_expression 值
     *
     * @param param gps_expression 要设置的 gps_expression 值
     */
    public void setGps_expression(List<SportExpressionModel> param) {
        this.gps_expression = param;
    }

    @Override
    public synchronized boolean save() {
        // Each entry's saved state is cleared first, so LitePal stores it as a new row, and
        // entries are written before the container row. A null or empty list goes straight to
        // super.save.
        if(gps_expression != null && !gps_expression.isEmpty()){
            for (SportExpressionModel classGroupJson : gps_expression ) {
                classGroupJson.clearSavedState();
                classGroupJson.save();
            }
        }
        return super.save();
    }
}
