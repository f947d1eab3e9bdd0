package z1

open class Z_2 : H1.J_2
