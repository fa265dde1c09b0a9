package com.aigestudio.wheelpicker.widget.curved;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The wheel of the 365 days up to a chosen day, newest first. */
@RunWith(RobolectricTestRunner.class)
public class WheelDay2PickerTest {

    /** The row the wheel shows once turned to index (as far as it goes), with its index. */
    private static String shown(WheelDay2Picker wheel, int index) {
        AtomicReference<String> shown = new AtomicReference<>();
        wheel.setItemIndex(index);
        wheel.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                shown.set(index + ": " + data);
            }
        });
        return shown.get();
    }

    @Test
    public void theChosenYearMonthAndDayStartTheYearOfDays() {
        WheelDay2Picker wheel = new WheelDay2Picker(RuntimeEnvironment.getApplication());
        wheel.setCurrentYear(2019);
        wheel.setCurrentMonth(3);
        wheel.setCurrentDay(10);
        assertEquals("0: 2019 - 03 - 10", shown(wheel, 0));
        assertEquals("364: 2018 - 03 - 11", shown(wheel, 1000));

        // over a new year, and February's last day for a later one
        wheel.setCurrentYearAndMonth(2020, 2);
        wheel.setCurrentDay(31);
        assertEquals("0: 2020 - 02 - 29", shown(wheel, 0));
        assertEquals("60: 2019 - 12 - 31", shown(wheel, 60));
        assertEquals("364: 2019 - 03 - 02", shown(wheel, 1000));
    }
}
