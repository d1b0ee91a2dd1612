package unnamed;

/** The panel a dialog is drawn for; MenuScreen.drawDialog takes it and uses none of its members. */
public class Panel {
}
