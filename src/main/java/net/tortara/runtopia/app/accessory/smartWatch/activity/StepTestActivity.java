package net.tortara.runtopia.app.accessory.smartWatch.activity;

public class StepTestActivity {
}
