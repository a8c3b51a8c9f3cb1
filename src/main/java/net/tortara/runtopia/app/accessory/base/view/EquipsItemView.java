package net.tortara.runtopia.app.accessory.base.view;

public class EquipsItemView {
}
