/*
 * Checks that WrongLabelDtoConvert turns a list of labels into a column string and back into an
 * equal list, including a label whose text is null. It also checks that a null column, and the
 * column written for a null list, both read back as null.
 */
package com.xh.common.databaseapi.table.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.xh.common.databaseapi.table.bean.WrongLabelDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvertTest {

    @Test
    public void labelsRoundTripAndNullColumnReadsNull() {
        WrongLabelDtoConvert convert = new WrongLabelDtoConvert();
        List<WrongLabelDto> labels = Arrays.asList(new WrongLabelDto("易错"), new WrongLabelDto(null));
        String column = convert.convertToDatabaseValue(labels);
        // List equality compares the elements one by one with WrongLabelDto's equals, so the
        // null-text label must come back the same as it went in.
        assertEquals(labels, convert.convertToEntityProperty(column));
        assertNull(convert.convertToEntityProperty(null));
        // The null list is written first, and whatever column that produces must read back as
        // null.
        assertNull(convert.convertToEntityProperty(convert.convertToDatabaseValue(null)));
    }
}
