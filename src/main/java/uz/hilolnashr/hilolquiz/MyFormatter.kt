package uz.hilolnashr.hilolquiz

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Shows each pie slice's value as a whole count, dropping the fraction (3.7 becomes "3").
 */
class MyFormatter(private val chart: PieChart) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}
