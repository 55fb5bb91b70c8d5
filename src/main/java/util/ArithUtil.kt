package util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 精确的浮点数运算
 */
class ArithUtil {

    companion object{
        // 默认除法运算精度
        private val DEF_DIV_SCALE = 10

        /**
         * 提供精确的加法运算。
         * @param v1 加数
         * @param v2 加数
         * @return 两个参数的和
         */
        fun add(v1: Double, v2: Double): Double {
            // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 rather
            // than its binary expansion.
            val b1 = BigDecimal(v1.toString())
            val b2 = BigDecimal(v2.toString())
            // ROUND_UP rounds away from zero at two places: 1.001 + 0.0 gives 1.01, and -1.001 +
            // 0.0 gives -1.01.
            return StringUtils.toDouble(b1.add(b2).setScale(2, BigDecimal.ROUND_UP).toString())
        }

        /**
         * 提供精确的减法运算。
         * @param v1 被减数
         * @param v2 减数
         * @return 两个参数的差
         */
        fun sub(v1: Double, v2: Double): Double {
            val b1 = BigDecimal(v1.toString())
            val b2 = BigDecimal(v2.toString())
            return StringUtils.toDouble(b1.subtract(b2).setScale(2, BigDecimal.ROUND_UP).toString())
        }

        /**
         * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指
         * 定精度，以后的数字四舍五入。
         * @param v1 被除数
         * @param v2 除数
         * @param scale 表示表示需要精确到小数点以后几位。
         * @return 两个参数的商
         */
        @JvmOverloads
        fun div(v1: Double, v2: Double, scale: Int = DEF_DIV_SCALE): Double {
            require(scale >= 0) { "The scale must be a positive integer or zero" }
            val b1 = BigDecimal(v1.toString())
            val b2 = BigDecimal(v2.toString())
            // The quotient is rounded half up at the given scale: 1.0 / 3.0 is 0.3333333333 at scale 10. A
            // zero divisor throws ArithmeticException.
            return StringUtils.toDouble(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toString())
        }

        /**
         * 提供精确的类型转换(Float)
         * @param v 需要被格式化的数字
         * @param format 设置格式小数位数
         */
        fun formatDouble(v: Double,format:String): String {
            val b2 = DecimalFormat(format)
            // The value is narrowed to Float first, so only about 7 significant digits survive.
            return b2.format(v.toFloat().toDouble())
        }

        /**
         * 
         * 提供精确的乘法运算。
         * @param v1 被乘数
         * @param v2 乘数
         * @return 两个参数的积
         */
        fun mul(v1: Double, v2: Double): Double {
            val b1 = BigDecimal(v1.toString())
            val b2 = BigDecimal(v2.toString())
            return StringUtils.toDouble(b1.multiply(b2).setScale(2, BigDecimal.ROUND_UP).toString())
        }

        /**
         * 提供精确的小数位四舍五入处理。
         * @param v 原小数
         */
        fun preciseDouble(v: Double): String {
            val b = BigDecimal(v.toString())
            // Always two decimals, returned as a string: 1.0 gives "1.00" and 2.345 gives "2.35".
            return b.setScale(2, RoundingMode.HALF_UP).toString()
        }


    }


}
