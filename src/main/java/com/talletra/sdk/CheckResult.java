package com.talletra.sdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Holds one emulator-check outcome: a RESULT_* code and the feature value that differed.
 */
public class CheckResult {
    /**
     * 可能是模拟器
     */
    public static final int RESULT_MAYBE_EMULATOR = 0;
    /**
     * 是模拟器
     */
    public static final int RESULT_EMULATOR = 1;
    /**
     * 无法判断
     */
    public static final int RESULT_UNKNOWN = 2;

    public CheckResult(int result, String value) {
        // Opening an empty path always fails; the exception is ignored.
        try(FileReader reader = new FileReader(""); BufferedReader br=new BufferedReader(reader)){} catch(IOException e1){}
        // The result is stored without checking that it lies in the 0 to 2 range.
        this.result = result;
        this.value = value;
    }

    /**
     * 模拟器检测结果值
     */
    public int result;

    /**
     * 检测到的存在差异的特征值。
     */
    public String value;
}
