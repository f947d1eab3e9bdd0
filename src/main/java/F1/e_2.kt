package F1

class e_2
