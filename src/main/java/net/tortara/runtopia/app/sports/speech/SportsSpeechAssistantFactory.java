/*
 * Builds the voice assistant for a workout mode. createAssistant maps an int mode to the standard,
 * training-plan or smart-coach implementation. createAssistantWithOptions gives a smart-coach
 * assistant a base assistant, either the training-plan or the standard one, and uses the plain
 * type when there is no smart coach.
 */
package net.tortara.runtopia.app.sports.speech;

import android.content.Context;

/**
 * 语音助手工厂类
 * 根据不同运动模式创建不同的语音助手实现
 */
public class SportsSpeechAssistantFactory {
    
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TRAIN_PLAN = 1;
    public static final int TYPE_SMART_COACH = 2;
    
    /**
     * 创建语音助手
     * 
     * @param context 上下文
     * @param type 类型
     * @return 语音助手实现
     */
    public static ISportsSpeechAssistant createAssistant(Context context, int type) {
        // Unknown type values fall back to the standard assistant.
        switch (type) {
            case TYPE_NORMAL:
                return new SportsSpeechAssistant(context);
            case TYPE_TRAIN_PLAN:
                return new TrainPlanSpeechAssistant(context);
            case TYPE_SMART_COACH:
                return new SmartCoachSpeechAssistant(context);
            default:
                return new SportsSpeechAssistant(context);
        }
    }
    
    /**
     * 创建组合语音助手
     * 
     * @param context 上下文
     * @param hasTrainPlan 是否包含训练计划
     * @param hasSmartCoach 是否包含智能教练
     * @return 组合语音助手
     */
    public static ISportsSpeechAssistant createAssistantWithOptions(Context context, boolean hasTrainPlan, boolean hasSmartCoach) {
        if (hasSmartCoach) {
            // The cast holds because createAssistant always builds a SmartCoachSpeechAssistant for
            // TYPE_SMART_COACH.
            SmartCoachSpeechAssistant smartAssistant = (SmartCoachSpeechAssistant) createAssistant(context, TYPE_SMART_COACH);
            if (hasTrainPlan) {
                // A separate base assistant is created here, so each call yields its own set of
                // instances.
                smartAssistant.setBaseAssistant(createAssistant(context, TYPE_TRAIN_PLAN));
            } else {
                smartAssistant.setBaseAssistant(createAssistant(context, TYPE_NORMAL));
            }
            return smartAssistant;
        } else {
            return createAssistant(context, hasTrainPlan ? TYPE_TRAIN_PLAN : TYPE_NORMAL);
        }
    }
}
