package p6

class m_2 {
    @JvmField
    var a = false
}
